/*
 * Returns the view model store of a lazily resolved back stack entry, so view models kept there
 * share that entry's lifetime.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import androidx.lifecycle.ViewModelStore
import androidx.navigation.NavBackStackEntry

import kotlin.Lazy
import kotlin.reflect.KProperty

class NavBackStackStoreProvider(
    private val backStackEntry: Lazy<NavBackStackEntry>,
    private val backStackEntryMetadata: KProperty<*>,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = backStackEntry.value.viewModelStore
}
