package com.peldeno.pini.viewmodels;

import android.app.Application;

import com.peldeno.pini.di.IntercomRepository;

import f.a.a;

public final class ApplicationViewModelFactory implements e.a.d_2<MainActivityViewModel> {
    private final a<Application> applicationProvider;
    private final a<IntercomRepository> repositoryProvider;

    /**
     * The application provider comes first here, the reverse of the sibling factories, to match
     * the argument order of MainActivityViewModel's constructor.
     */
    public ApplicationViewModelFactory(a<Application> applicationProvider,
            a<IntercomRepository> repositoryProvider) {
        this.applicationProvider = applicationProvider;
        this.repositoryProvider = repositoryProvider;
    }

    public static ApplicationViewModelFactory create(a<Application> applicationProvider,
            a<IntercomRepository> repositoryProvider) {
        return new ApplicationViewModelFactory(applicationProvider, repositoryProvider);
    }

    public static MainActivityViewModel newInstance(Application application,
            IntercomRepository repository) {
        return new MainActivityViewModel(application, repository);
    }

    /**
     * Each call resolves both providers and constructs a new MainActivityViewModel.
     */
    @Override
    public MainActivityViewModel get() {
        return newInstance(applicationProvider.get(), repositoryProvider.get());
    }
}
