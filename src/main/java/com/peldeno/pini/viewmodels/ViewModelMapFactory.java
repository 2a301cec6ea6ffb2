package com.peldeno.pini.viewmodels;

import androidx.lifecycle.ViewModel;

import f.a.a;

import java.util.Map;

/**
 * Supplies MainViewModelFactory built from a map keyed by view model class.
 */
public final class ViewModelMapFactory implements e.a.d_2<MainViewModelFactory> {
    private final a<Map<Class<? extends ViewModel>, a<ViewModel>>> viewModelMapProvider;

    public ViewModelMapFactory(
            a<Map<Class<? extends ViewModel>, a<ViewModel>>> viewModelMapProvider) {
        this.viewModelMapProvider = viewModelMapProvider;
    }

    public static ViewModelMapFactory create(
            a<Map<Class<? extends ViewModel>, a<ViewModel>>> viewModelMapProvider) {
        return new ViewModelMapFactory(viewModelMapProvider);
    }

    public static MainViewModelFactory newInstance(
            Map<Class<? extends ViewModel>, a<ViewModel>> viewModelMap) {
        return new MainViewModelFactory(viewModelMap);
    }

    /**
     * Each call resolves the map again and wraps it in a new MainViewModelFactory, so no factory
     * is reused between calls.
     */
    @Override
    public MainViewModelFactory get() {
        return newInstance(viewModelMapProvider.get());
    }
}
