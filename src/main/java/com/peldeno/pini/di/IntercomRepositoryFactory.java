/*
 * Builds IntercomRepository instances for Dagger from an Application provider and an ApiService
 * provider. get asks both providers for values on every call and constructs a new repository each
 * time. Whether instances are shared therefore depends on the providers and on how the graph
 * scopes this factory.
 */
package com.peldeno.pini.di;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.peldeno.pini.network.api.ApiService;

public final class IntercomRepositoryFactory implements Factory<IntercomRepository> {
    private final Provider<Application> applicationProvider;
    private final Provider<ApiService> apiServiceProvider;

    public IntercomRepositoryFactory(Provider<Application> applicationProvider,
                                     Provider<ApiService> apiServiceProvider) {
        this.applicationProvider = applicationProvider;
        this.apiServiceProvider = apiServiceProvider;
    }

    public static IntercomRepositoryFactory create(Provider<Application> applicationProvider, Provider<ApiService> apiServiceProvider) {
        return new IntercomRepositoryFactory(applicationProvider, apiServiceProvider);
    }

    /**
     * Builds a repository directly from dependencies that are already in hand, the same way get
     * does after calling the providers.
     */
    public static IntercomRepository newInstance(Application application, ApiService apiService) {
        return new IntercomRepository(application, apiService);
    }

    @Override
    public IntercomRepository get() {
        return newInstance(applicationProvider.get(), apiServiceProvider.get());
    }
}
