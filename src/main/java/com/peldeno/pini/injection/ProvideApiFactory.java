/*
 * Supplies the ApiService by asking NetworkModule to build it around the client its provider
 * yields; DaggerAppComponent wraps this factory in DoubleCheck.
 */
package com.peldeno.pini.injection;

import com.peldeno.pini.network.api.ApiService;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ProvideApiFactory implements dagger.internal.Factory<ApiService> {
  private final NetworkModule module;

  private final Provider<OkHttpClient> clientProvider;

  public ProvideApiFactory(NetworkModule module, Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public ApiService get() {
    // Every get asks for a client and builds a new service; sharing comes only from the caller's
    // memoizing wrapper.
    return provideApi(module, clientProvider.get());
  }

  public static ProvideApiFactory create(NetworkModule module, Provider<OkHttpClient> clientProvider) {
    return new ProvideApiFactory(module, clientProvider);
  }

  public static ApiService provideApi(NetworkModule instance, OkHttpClient client) {
    // Throws a NullPointerException if the module returns null.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideApi(client));
  }
}
