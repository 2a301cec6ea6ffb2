/*
 * Injector contract for TempKeyCreatorActivity, whose Builder DaggerAppComponent implements per
 * activity instance.
 */
package com.peldeno.pini.injection;

import com.peldeno.pini.intercom.activities.tempKey.TempKeyCreatorActivity;

import dagger.android.AndroidInjector;

public interface TempKeyCreatorSubcomponent extends AndroidInjector<TempKeyCreatorActivity> {
  interface Builder extends AndroidInjector.Factory<TempKeyCreatorActivity> {
  }
}
