package com.peldeno.pini.viewmodels;

import android.app.Application;

import com.peldeno.pini.di.IntercomRepository;

import javax.inject.Provider;

/**
 * Supplies IntercomLogsViewModel built from a repository provider and an application provider.
 */
public final class SettingsViewModelFactory implements dagger.internal.Factory<IntercomLogsViewModel> {
    private final Provider<IntercomRepository> repositoryProvider;
    private final Provider<Application> applicationProvider;

    public SettingsViewModelFactory(Provider<IntercomRepository> repositoryProvider, Provider<Application> applicationProvider) {
        this.repositoryProvider = repositoryProvider;
        this.applicationProvider = applicationProvider;
    }

    public static SettingsViewModelFactory create(Provider<IntercomRepository> repositoryProvider,
            Provider<Application> applicationProvider) {
        return new SettingsViewModelFactory(repositoryProvider, applicationProvider);
    }

    public static IntercomLogsViewModel newInstance(IntercomRepository repository,
            Application application) {
        return new IntercomLogsViewModel(repository, application);
    }

    /**
     * Each call resolves both providers again and constructs a new IntercomLogsViewModel, so no
     * instance is shared between calls.
     */
    @Override
    public IntercomLogsViewModel get() {
        return newInstance(repositoryProvider.get(), applicationProvider.get());
    }
}
