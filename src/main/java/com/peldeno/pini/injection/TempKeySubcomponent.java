/*
 * Injector contract for TempKeyActivity, whose Builder DaggerAppComponent implements per activity
 * instance.
 */
package com.peldeno.pini.injection;

import com.peldeno.pini.intercom.activities.tempKey.TempKeyActivity;

import dagger.android.AndroidInjector;

public interface TempKeySubcomponent extends AndroidInjector<TempKeyActivity> {
  interface Builder extends AndroidInjector.Factory<TempKeyActivity> {
  }
}
