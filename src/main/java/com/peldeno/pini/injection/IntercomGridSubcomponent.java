/*
 * Injector contract for IntercomGridActivity, whose Builder DaggerAppComponent implements per
 * activity instance.
 */
package com.peldeno.pini.injection;

import com.peldeno.pini.intercom.activities.IntercomGridActivity;

import dagger.android.AndroidInjector;

public interface IntercomGridSubcomponent extends AndroidInjector<IntercomGridActivity> {
  interface Builder extends AndroidInjector.Factory<IntercomGridActivity> {
  }
}
