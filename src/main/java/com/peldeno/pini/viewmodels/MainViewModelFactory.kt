/*
 * Builds ViewModels from injected providers keyed by class, trying an exact key first and then the
 * first registered class assignable to the requested type.
 */
package com.peldeno.pini.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider

class MainViewModelFactory(
    private val creators: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        var creator = creators[modelClass]
        if (creator == null) {
            for ((key, value) in creators) {
                // When several registered classes are subtypes of the request, map iteration order
                // decides which provider wins.
                if (modelClass.isAssignableFrom(key)) {
                    creator = value
                    break
                }
            }
        }
        // Throws IllegalArgumentException when neither lookup finds a provider.
        requireNotNull(creator) { "unknown model class $modelClass" }
        @Suppress("UNCHECKED_CAST")
        return creator.get() as T
    }
}
