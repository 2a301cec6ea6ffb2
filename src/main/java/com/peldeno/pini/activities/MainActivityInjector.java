/*
 * Static setters that put a Dagger dispatching injector and a ViewModel factory straight into
 * MainActivity's fields. The activity can rely on each field only after the matching setter has
 * run.
 */
package com.peldeno.pini.activities;

import androidx.lifecycle.ViewModelProvider;

import dagger.android.DispatchingAndroidInjector;

public final class MainActivityInjector {
  public static void injectAndroidInjector(final MainActivity instance,
      final DispatchingAndroidInjector<Object> androidInjector) {
    instance.dispatchingAndroidInjector = androidInjector;
  }

  public static void injectViewModelFactory(final MainActivity instance,
      final ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
