package com.peldeno.pini.viewmodels;

import android.app.Application;

import com.peldeno.pini.di.IntercomRepository;

import f.a.a;

/**
 * Supplies IntercomMainViewModel built from a repository provider and an application provider.
 */
public final class CallViewModelFactory implements e.a.d_2<IntercomMainViewModel> {
    private final a<IntercomRepository> repositoryProvider;
    private final a<Application> applicationProvider;

    public CallViewModelFactory(a<IntercomRepository> repositoryProvider, a<Application> applicationProvider) {
        this.repositoryProvider = repositoryProvider;
        this.applicationProvider = applicationProvider;
    }

    public static CallViewModelFactory create(a<IntercomRepository> repositoryProvider,
            a<Application> applicationProvider) {
        return new CallViewModelFactory(repositoryProvider, applicationProvider);
    }

    public static IntercomMainViewModel newInstance(IntercomRepository repository,
            Application application) {
        return new IntercomMainViewModel(repository, application);
    }

    /**
     * Each call resolves both providers again and constructs a new IntercomMainViewModel, so no
     * instance is shared between calls.
     */
    @Override
    public IntercomMainViewModel get() {
        return newInstance(repositoryProvider.get(), applicationProvider.get());
    }
}
