/*
 * Supplies IntercomMainViewModel to dependency injection from a repository provider and an
 * application provider. create returns a factory over the given providers. newInstance takes
 * resolved dependencies in the order repository, then application, and constructs the view model
 * directly.
 */
package com.peldeno.pini.viewmodels;

import android.app.Application;

import com.peldeno.pini.di.IntercomRepository;

import javax.inject.Provider;

public final class IntercomMainViewModelFactory implements dagger.internal.Factory<IntercomMainViewModel> {
    private final Provider<IntercomRepository> repositoryProvider;
    private final Provider<Application> applicationProvider;

    public IntercomMainViewModelFactory(Provider<IntercomRepository> repositoryProvider, Provider<Application> applicationProvider) {
        this.repositoryProvider = repositoryProvider;
        this.applicationProvider = applicationProvider;
    }

    public static IntercomMainViewModelFactory create(Provider<IntercomRepository> repositoryProvider,
            Provider<Application> applicationProvider) {
        return new IntercomMainViewModelFactory(repositoryProvider, applicationProvider);
    }

    public static IntercomMainViewModel newInstance(IntercomRepository repository,
            Application application) {
        return new IntercomMainViewModel(repository, application);
    }

    @Override
    public IntercomMainViewModel get() {
        return newInstance(repositoryProvider.get(), applicationProvider.get());
    }
}
