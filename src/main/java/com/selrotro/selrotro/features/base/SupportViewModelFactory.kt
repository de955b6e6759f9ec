/*
 * Looks up the provider registered for the requested view-model class and returns a new instance
 * from it; a class with no registered provider makes getValue throw NoSuchElementException.
 */
package com.selrotro.selrotro.features.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider

/** Builds the view models that the injector knows. */
class SupportViewModelFactory @Inject constructor(
    private val viewModels: Map<Class<*>, @JvmSuppressWildcards Provider<ViewModel>>,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = viewModels.getValue(modelClass).get() as T
}
