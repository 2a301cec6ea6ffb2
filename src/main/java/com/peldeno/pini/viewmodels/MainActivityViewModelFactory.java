/*
 * Supplies MainActivityViewModel to dependency injection from an application provider and a
 * repository provider. Here the application comes first and the repository second, both in the
 * constructor and in newInstance, the reverse of the other view model factories in this package.
 */
package com.peldeno.pini.viewmodels;

import android.app.Application;

import com.peldeno.pini.di.IntercomRepository;

import javax.inject.Provider;

public final class MainActivityViewModelFactory implements dagger.internal.Factory<MainActivityViewModel> {
    private final Provider<Application> applicationProvider;
    private final Provider<IntercomRepository> repositoryProvider;

    public MainActivityViewModelFactory(Provider<Application> applicationProvider,
            Provider<IntercomRepository> repositoryProvider) {
        this.applicationProvider = applicationProvider;
        this.repositoryProvider = repositoryProvider;
    }

    public static MainActivityViewModelFactory create(Provider<Application> applicationProvider,
            Provider<IntercomRepository> repositoryProvider) {
        return new MainActivityViewModelFactory(applicationProvider, repositoryProvider);
    }

    public static MainActivityViewModel newInstance(Application application,
            IntercomRepository repository) {
        return new MainActivityViewModel(application, repository);
    }

    @Override
    public MainActivityViewModel get() {
        return newInstance(applicationProvider.get(), repositoryProvider.get());
    }
}
