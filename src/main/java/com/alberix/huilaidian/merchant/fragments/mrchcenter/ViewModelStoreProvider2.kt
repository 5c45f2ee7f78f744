package com.alberix.huilaidian.merchant.fragments.mrchcenter

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * The producer must return a ViewModelStoreOwner, or the cast throws ClassCastException.
 */
internal class ViewModelStoreProvider2(private val ownerProducer: Function0<*>) : Function0<ViewModelStore> {
    override fun invoke() = (ownerProducer() as ViewModelStoreOwner).viewModelStore
}
