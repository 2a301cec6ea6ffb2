/*
 * Supplies the OkHttpClient by asking NetworkModule to build it around the interceptor its
 * provider yields. DaggerAppComponent wraps this factory in DoubleCheck, so the client is built
 * once per component.
 */
package com.peldeno.pini.injection;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class ProvideHttpClientFactory implements dagger.internal.Factory<OkHttpClient> {
    private final NetworkModule module;

    private final Provider<HttpLoggingInterceptor> interceptorProvider;

    public ProvideHttpClientFactory(NetworkModule module, Provider<HttpLoggingInterceptor> interceptorProvider) {
        this.module = module;
        this.interceptorProvider = interceptorProvider;
    }

    @Override
    public OkHttpClient get() {
        // Every get asks for an interceptor and builds a new client; reuse comes only from the
        // caller's wrapper.
        return provideHttpClient(module, interceptorProvider.get());
    }

    public static ProvideHttpClientFactory create(NetworkModule module,
                                                  Provider<HttpLoggingInterceptor> interceptorProvider) {
        return new ProvideHttpClientFactory(module, interceptorProvider);
    }

    public static OkHttpClient provideHttpClient(NetworkModule instance, HttpLoggingInterceptor interceptor) {
        // Throws a NullPointerException if the module returns null.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideHttpClient(interceptor));
    }
}
