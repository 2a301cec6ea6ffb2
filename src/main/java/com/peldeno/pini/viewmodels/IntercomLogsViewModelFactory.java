/*
 * Supplies IntercomLogsViewModel to dependency injection from a repository provider and an
 * application provider. The static create matches the constructor. newInstance lets callers pass
 * already-resolved dependencies, with the repository first and the application second.
 */
package com.peldeno.pini.viewmodels;

import android.app.Application;

import com.peldeno.pini.di.IntercomRepository;

import javax.inject.Provider;

public final class IntercomLogsViewModelFactory implements dagger.internal.Factory<IntercomLogsViewModel> {
    private final Provider<IntercomRepository> repositoryProvider;
    private final Provider<Application> applicationProvider;

    public IntercomLogsViewModelFactory(Provider<IntercomRepository> repositoryProvider, Provider<Application> applicationProvider) {
        this.repositoryProvider = repositoryProvider;
        this.applicationProvider = applicationProvider;
    }

    public static IntercomLogsViewModelFactory create(Provider<IntercomRepository> repositoryProvider,
            Provider<Application> applicationProvider) {
        return new IntercomLogsViewModelFactory(repositoryProvider, applicationProvider);
    }

    public static IntercomLogsViewModel newInstance(IntercomRepository repository,
            Application application) {
        return new IntercomLogsViewModel(repository, application);
    }

    @Override
    public IntercomLogsViewModel get() {
        return newInstance(repositoryProvider.get(), applicationProvider.get());
    }
}
