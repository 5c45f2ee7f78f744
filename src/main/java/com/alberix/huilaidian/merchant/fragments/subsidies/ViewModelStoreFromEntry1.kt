/*
 * Supplies the ViewModelStore of a lazily obtained back stack entry, so view models stored through
 * it share that entry's store and lifetime.
 */
package com.alberix.huilaidian.merchant.fragments.subsidies

import androidx.lifecycle.ViewModelStore
import androidx.navigation.NavBackStackEntry

import kotlin.Lazy
import kotlin.reflect.KProperty

class ViewModelStoreFromEntry1(
    private val backStackEntry: Lazy<NavBackStackEntry>,
    private val `property`: KProperty<*>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return backStackEntry.value.viewModelStore
    }
}
