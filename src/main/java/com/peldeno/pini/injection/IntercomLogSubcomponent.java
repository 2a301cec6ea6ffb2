/*
 * Injector contract for IntercomLogActivity, whose Builder DaggerAppComponent implements per
 * activity instance.
 */
package com.peldeno.pini.injection;

import com.peldeno.pini.intercom.activities.IntercomLogActivity;

import dagger.android.AndroidInjector;

public interface IntercomLogSubcomponent extends AndroidInjector<IntercomLogActivity> {
  interface Builder extends AndroidInjector.Factory<IntercomLogActivity> {
  }
}
