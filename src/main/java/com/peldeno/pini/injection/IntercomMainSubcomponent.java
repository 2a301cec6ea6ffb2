/*
 * Injector contract for IntercomMainActivity, whose Builder DaggerAppComponent implements per
 * activity instance.
 */
package com.peldeno.pini.injection;

import com.peldeno.pini.intercom.activities.IntercomMainActivity;

import dagger.android.AndroidInjector;

public interface IntercomMainSubcomponent extends AndroidInjector<IntercomMainActivity> {
  interface Builder extends AndroidInjector.Factory<IntercomMainActivity> {
  }
}
