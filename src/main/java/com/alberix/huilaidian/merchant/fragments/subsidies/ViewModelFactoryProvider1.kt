/*
 * Chooses the ViewModelProvider.Factory for a view model: a caller-supplied factory when
 * factoryProducer exists and returns non-null, otherwise the default factory of the back stack
 * entry.
 */
package com.alberix.huilaidian.merchant.fragments.subsidies

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavBackStackEntry

import kotlin.Lazy
import kotlin.reflect.KProperty

class ViewModelFactoryProvider1(
    private val factoryProducer: (() -> ViewModelProvider.Factory)?,
    private val backStackEntry: Lazy<NavBackStackEntry>,
    private val `property`: KProperty<*>
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        val viewModelProvider = factoryProducer?.invoke()
        if (viewModelProvider != null) return viewModelProvider
        // Reading value resolves the Lazy entry on first use, so the lookup happens only when this
        // fallback is needed.
        return backStackEntry.value.defaultViewModelProviderFactory
    }
}
