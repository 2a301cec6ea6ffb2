/*
 * Injector contract for TempKeyViewActivity, whose Builder DaggerAppComponent implements per
 * activity instance.
 */
package com.peldeno.pini.injection;

import com.peldeno.pini.intercom.activities.tempKey.TempKeyViewActivity;

import dagger.android.AndroidInjector;

public interface TempKeyViewSubcomponent extends AndroidInjector<TempKeyViewActivity> {
  interface Builder extends AndroidInjector.Factory<TempKeyViewActivity> {
  }
}
