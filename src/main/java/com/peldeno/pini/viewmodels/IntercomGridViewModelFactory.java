/*
 * Supplies IntercomGridViewModel to dependency injection from a repository provider and an
 * application provider. create wraps the constructor. newInstance builds the view model straight
 * from already-resolved dependencies, taking the repository first and the application second.
 */
package com.peldeno.pini.viewmodels;

import android.app.Application;

import com.peldeno.pini.di.IntercomRepository;

import javax.inject.Provider;

public final class IntercomGridViewModelFactory implements dagger.internal.Factory<IntercomGridViewModel> {
    private final Provider<IntercomRepository> repositoryProvider;
    private final Provider<Application> applicationProvider;

    public IntercomGridViewModelFactory(Provider<IntercomRepository> repositoryProvider, Provider<Application> applicationProvider) {
        this.repositoryProvider = repositoryProvider;
        this.applicationProvider = applicationProvider;
    }

    public static IntercomGridViewModelFactory create(Provider<IntercomRepository> repositoryProvider,
            Provider<Application> applicationProvider) {
        return new IntercomGridViewModelFactory(repositoryProvider, applicationProvider);
    }

    public static IntercomGridViewModel newInstance(IntercomRepository repository,
            Application application) {
        return new IntercomGridViewModel(repository, application);
    }

    @Override
    public IntercomGridViewModel get() {
        return newInstance(repositoryProvider.get(), applicationProvider.get());
    }
}
