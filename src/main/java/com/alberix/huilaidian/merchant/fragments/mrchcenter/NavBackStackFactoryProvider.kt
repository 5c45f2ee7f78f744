/*
 * Supplies a view model factory: the custom producer's result if it exists and returns non-null,
 * else the back stack entry's default factory, which resolves the lazy entry only in that fallback
 * case.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavBackStackEntry

import kotlin.Lazy
import kotlin.reflect.KProperty

class NavBackStackFactoryProvider(
    private val factoryProducer: (() -> ViewModelProvider.Factory)?,
    private val backStackEntry: Lazy<NavBackStackEntry>,
    private val backStackEntryMetadata: KProperty<*>,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        val value = factoryProducer?.invoke()
        return value ?: backStackEntry.value.defaultViewModelProviderFactory
    }
}
