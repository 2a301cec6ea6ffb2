package com.peldeno.pini.injection;

import com.peldeno.pini.network.api.ApiService;

import g.a0;

/**
 * Provides ApiService, asking clientProvider for the client on every get().
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ProvideApiFactory implements e.a.d_2<ApiService> {
  private final NetworkModule module;

  private final f.a.a<a0> clientProvider;

  public ProvideApiFactory(NetworkModule module, f.a.a<a0> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public ApiService get() {
    return provideApi(module, clientProvider.get());
  }

  public static ProvideApiFactory create(NetworkModule module, f.a.a<a0> clientProvider) {
    return new ProvideApiFactory(module, clientProvider);
  }

  // Static form for callers that already hold the client; get() delegates here.
  public static ApiService provideApi(NetworkModule instance, a0 client) {
    return e.a.h_2.e(instance.provideApi(client));
  }
}
