package com.peldeno.pini.di;

import android.app.Application;

import e.a.d_2;
import f.a.a;

import com.peldeno.pini.network.api.ApiService;

/**
 * Builds a new IntercomRepository from the two providers on each get() call. No instance is kept
 * between calls.
 */
public final class CacheFactory implements d_2<IntercomRepository> {
    private final a<Application> applicationProvider;
    private final a<ApiService> repositoryProvider;

    public CacheFactory(a<Application> applicationProvider,
                        a<ApiService> repositoryProvider) {
        this.applicationProvider = applicationProvider;
        this.repositoryProvider = repositoryProvider;
    }

    public static CacheFactory create(a<Application> applicationProvider, a<ApiService> repositoryProvider) {
        return new CacheFactory(applicationProvider, repositoryProvider);
    }

    /**
     * Constructor order is application first, then ApiService. get() reads both providers at call
     * time.
     */
    public static IntercomRepository newInstance(Application application, ApiService apiService) {
        return new IntercomRepository(application, apiService);
    }

    @Override
    public IntercomRepository get() {
        return newInstance(applicationProvider.get(), repositoryProvider.get());
    }
}
