package com.peldeno.pini.injection;

import g.a0;

/**
 * Provides the client, asking interceptorProvider again on every get().
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class ProvideHttpClientFactory implements e.a.d_2<a0> {
    private final NetworkModule module;

    private final f.a.a<g.j0.a> interceptorProvider;

    public ProvideHttpClientFactory(NetworkModule module, f.a.a<g.j0.a> interceptorProvider) {
        this.module = module;
        this.interceptorProvider = interceptorProvider;
    }

    @Override
    public a0 get() {
        return provideHttpClient(module, interceptorProvider.get());
    }

    public static ProvideHttpClientFactory create(NetworkModule module,
                                                  f.a.a<g.j0.a> interceptorProvider) {
        return new ProvideHttpClientFactory(module, interceptorProvider);
    }

    // Static form for callers that already hold the interceptor; get() delegates here.
    public static a0 provideHttpClient(NetworkModule instance, g.j0.a interceptor) {
        return e.a.h_2.e(instance.provideHttpClient(interceptor));
    }
}
