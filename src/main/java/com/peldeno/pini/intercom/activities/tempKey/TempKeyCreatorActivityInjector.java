/*
 * Sets the two injected fields of TempKeyCreatorActivity directly, so those fields are not private
 * to that class.
 */
package com.peldeno.pini.intercom.activities.tempKey;

import androidx.lifecycle.ViewModelProvider;

import dagger.android.DispatchingAndroidInjector;

/** Field injection helpers for TempKeyCreatorActivity. */
public final class TempKeyCreatorActivityInjector {
  /**
   * A plain assignment: a null argument is stored as given, with no check.
   */
  public static void injectAndroidInjector(
      TempKeyCreatorActivity instance, DispatchingAndroidInjector<Object> androidInjector) {
    instance.dispatchingAndroidInjector = androidInjector;
  }

  public static void injectViewModelFactory(
      TempKeyCreatorActivity instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
