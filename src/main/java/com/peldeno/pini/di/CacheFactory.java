package com.peldeno.pini.di;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.peldeno.pini.network.api.ApiService;

/**
 * Builds a new IntercomRepository from the two providers on each get() call. No instance is kept
 * between calls.
 */
public final class CacheFactory implements Factory<IntercomRepository> {
    private final Provider<Application> applicationProvider;
    private final Provider<ApiService> repositoryProvider;

    public CacheFactory(Provider<Application> applicationProvider,
                        Provider<ApiService> repositoryProvider) {
        this.applicationProvider = applicationProvider;
        this.repositoryProvider = repositoryProvider;
    }

    public static CacheFactory create(Provider<Application> applicationProvider, Provider<ApiService> repositoryProvider) {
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
