/*
 * Sets the two injected fields of IntercomLogActivity directly, so those fields are not private to
 * that class.
 */
package com.peldeno.pini.intercom.activities;

import androidx.lifecycle.ViewModelProvider;

import dagger.android.DispatchingAndroidInjector;

/** Field injection helpers for IntercomLogActivity. */
public final class IntercomLogActivityInjector {
  /**
   * A plain assignment: a null argument is stored as given, with no check.
   */
  public static void injectAndroidInjector(
      IntercomLogActivity instance, DispatchingAndroidInjector<Object> androidInjector) {
    instance.dispatchingAndroidInjector = androidInjector;
  }

  public static void injectViewModelFactory(
      IntercomLogActivity instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
