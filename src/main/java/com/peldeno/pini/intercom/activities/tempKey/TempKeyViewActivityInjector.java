/*
 * Sets the two injected fields of TempKeyViewActivity directly, so those fields are not private to
 * that class.
 */
package com.peldeno.pini.intercom.activities.tempKey;

import androidx.lifecycle.ViewModelProvider;

import dagger.android.DispatchingAndroidInjector;

/** Field injection helpers for TempKeyViewActivity. */
public final class TempKeyViewActivityInjector {
  /**
   * A plain assignment: a null argument is stored as given, with no check.
   */
  public static void injectAndroidInjector(
      TempKeyViewActivity instance, DispatchingAndroidInjector<Object> androidInjector) {
    instance.dispatchingAndroidInjector = androidInjector;
  }

  public static void injectViewModelFactory(
      TempKeyViewActivity instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
