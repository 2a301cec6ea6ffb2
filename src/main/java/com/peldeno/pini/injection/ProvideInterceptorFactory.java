/*
 * Supplies the logging interceptor from NetworkModule; it needs no other provider, so it starts
 * the network chain.
 */
package com.peldeno.pini.injection;

import okhttp3.logging.HttpLoggingInterceptor;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ProvideInterceptorFactory implements dagger.internal.Factory<HttpLoggingInterceptor> {
  private final NetworkModule module;

  public ProvideInterceptorFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public HttpLoggingInterceptor get() {
    // Each get asks the module for a new interceptor.
    return provideInterceptor(module);
  }

  public static ProvideInterceptorFactory create(NetworkModule module) {
    return new ProvideInterceptorFactory(module);
  }

  public static HttpLoggingInterceptor provideInterceptor(NetworkModule instance) {
    // Throws a NullPointerException if the module returns null.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideLoggingInterceptor());
  }
}
