/*
 * Supplies MainViewModelFactory to dependency injection from a provider of a map keyed by
 * ViewModel class, in which each value is a provider for that view model. newInstance wraps a map
 * the caller has already resolved.
 */
package com.peldeno.pini.viewmodels;

import androidx.lifecycle.ViewModel;

import javax.inject.Provider;

import java.util.Map;

public final class ViewModelMapFactory implements dagger.internal.Factory<MainViewModelFactory> {
    private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelMapProvider;

    public ViewModelMapFactory(
            Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelMapProvider) {
        this.viewModelMapProvider = viewModelMapProvider;
    }

    public static ViewModelMapFactory create(
            Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelMapProvider) {
        return new ViewModelMapFactory(viewModelMapProvider);
    }

    public static MainViewModelFactory newInstance(
            Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelMap) {
        return new MainViewModelFactory(viewModelMap);
    }

    @Override
    public MainViewModelFactory get() {
        return newInstance(viewModelMapProvider.get());
    }
}
