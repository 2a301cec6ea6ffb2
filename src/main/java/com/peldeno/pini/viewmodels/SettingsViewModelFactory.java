package com.peldeno.pini.viewmodels;

import android.app.Application;

import com.peldeno.pini.di.IntercomRepository;

import f.a.a;

/**
 * Supplies IntercomLogsViewModel built from a repository provider and an application provider.
 */
public final class SettingsViewModelFactory implements e.a.d_2<IntercomLogsViewModel> {
    private final a<IntercomRepository> repositoryProvider;
    private final a<Application> applicationProvider;

    public SettingsViewModelFactory(a<IntercomRepository> repositoryProvider, a<Application> applicationProvider) {
        this.repositoryProvider = repositoryProvider;
        this.applicationProvider = applicationProvider;
    }

    public static SettingsViewModelFactory create(a<IntercomRepository> repositoryProvider,
            a<Application> applicationProvider) {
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
