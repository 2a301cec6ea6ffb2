/*
 * Sets the two injected fields of IntercomCallActivity directly, so those fields are not private
 * to that class.
 */
package com.peldeno.pini.intercom.activities;

import androidx.lifecycle.ViewModelProvider;

import dagger.android.DispatchingAndroidInjector;

/** Field injection helpers for IntercomCallActivity. */
public final class IntercomCallActivityInjector {
  /**
   * A plain assignment: a null argument is stored as given, with no check.
   */
  public static void injectAndroidInjector(
      IntercomCallActivity instance, DispatchingAndroidInjector<Object> androidInjector) {
    instance.dispatchingAndroidInjector = androidInjector;
  }

  public static void injectViewModelFactory(
      IntercomCallActivity instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
