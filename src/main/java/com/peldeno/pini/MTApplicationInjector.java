/*
 * Writes the Dagger dispatching injector into MTApplication's package-private field, which
 * androidInjector then returns.
 */
package com.peldeno.pini;

import dagger.android.DispatchingAndroidInjector;

public final class MTApplicationInjector {
  public static void injectAndroidInjector(final MTApplication instance,
      final DispatchingAndroidInjector<Object> androidInjector) {
    instance.dispatchingAndroidInjector = androidInjector;
  }
}
