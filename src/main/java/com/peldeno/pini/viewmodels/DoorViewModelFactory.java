package com.peldeno.pini.viewmodels;

import android.app.Application;

import com.peldeno.pini.di.IntercomRepository;

import f.a.a;

/**
 * Supplies TempKeyViewModel built from a repository provider and an application provider.
 */
public final class DoorViewModelFactory implements e.a.d_2<TempKeyViewModel> {
    private final a<IntercomRepository> repositoryProvider;
    private final a<Application> applicationProvider;

    public DoorViewModelFactory(a<IntercomRepository> repositoryProvider,
            a<Application> applicationProvider) {
        this.repositoryProvider = repositoryProvider;
        this.applicationProvider = applicationProvider;
    }

    public static DoorViewModelFactory create(a<IntercomRepository> repositoryProvider,
            a<Application> applicationProvider) {
        return new DoorViewModelFactory(repositoryProvider, applicationProvider);
    }

    public static TempKeyViewModel newInstance(IntercomRepository repository,
            Application application) {
        return new TempKeyViewModel(repository, application);
    }

    /**
     * Each call resolves both providers again and constructs a new TempKeyViewModel, so no
     * instance is shared between calls.
     */
    @Override
    public TempKeyViewModel get() {
        return newInstance(repositoryProvider.get(), applicationProvider.get());
    }
}
