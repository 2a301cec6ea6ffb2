package com.peldeno.pini.viewmodels;

import android.app.Application;

import com.peldeno.pini.di.IntercomRepository;

import f.a.a;

/**
 * Supplies IntercomGridViewModel built from a repository provider and an application provider.
 */
public final class RepositoryViewModelFactory implements e.a.d_2<IntercomGridViewModel> {
    private final a<IntercomRepository> repositoryProvider;
    private final a<Application> applicationProvider;

    public RepositoryViewModelFactory(a<IntercomRepository> repositoryProvider, a<Application> applicationProvider) {
        this.repositoryProvider = repositoryProvider;
        this.applicationProvider = applicationProvider;
    }

    public static RepositoryViewModelFactory create(a<IntercomRepository> repositoryProvider,
            a<Application> applicationProvider) {
        return new RepositoryViewModelFactory(repositoryProvider, applicationProvider);
    }

    public static IntercomGridViewModel newInstance(IntercomRepository repository,
            Application application) {
        return new IntercomGridViewModel(repository, application);
    }

    /**
     * Both providers are resolved on every call, so each get() builds a new view model and never
     * returns a cached one.
     */
    @Override
    public IntercomGridViewModel get() {
        return newInstance(repositoryProvider.get(), applicationProvider.get());
    }
}
