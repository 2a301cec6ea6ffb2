/*
 * Injector contract for IntercomCallActivity, whose Builder DaggerAppComponent implements per
 * activity instance.
 */
package com.peldeno.pini.injection;

import com.peldeno.pini.intercom.activities.IntercomCallActivity;

import dagger.android.AndroidInjector;

public interface IntercomCallSubcomponent extends AndroidInjector<IntercomCallActivity> {
  interface Builder extends AndroidInjector.Factory<IntercomCallActivity> {
  }
}
