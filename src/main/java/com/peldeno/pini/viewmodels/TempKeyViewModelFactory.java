/*
 * Supplies TempKeyViewModel to dependency injection from a repository provider and an application
 * provider. create mirrors the constructor. newInstance constructs the view model from
 * dependencies the caller has already resolved, repository first and application second.
 */
package com.peldeno.pini.viewmodels;

import android.app.Application;

import com.peldeno.pini.di.IntercomRepository;

import javax.inject.Provider;

public final class TempKeyViewModelFactory implements dagger.internal.Factory<TempKeyViewModel> {
    private final Provider<IntercomRepository> repositoryProvider;
    private final Provider<Application> applicationProvider;

    public TempKeyViewModelFactory(Provider<IntercomRepository> repositoryProvider,
            Provider<Application> applicationProvider) {
        this.repositoryProvider = repositoryProvider;
        this.applicationProvider = applicationProvider;
    }

    public static TempKeyViewModelFactory create(Provider<IntercomRepository> repositoryProvider,
            Provider<Application> applicationProvider) {
        return new TempKeyViewModelFactory(repositoryProvider, applicationProvider);
    }

    public static TempKeyViewModel newInstance(IntercomRepository repository,
            Application application) {
        return new TempKeyViewModel(repository, application);
    }

    @Override
    public TempKeyViewModel get() {
        return newInstance(repositoryProvider.get(), applicationProvider.get());
    }
}
