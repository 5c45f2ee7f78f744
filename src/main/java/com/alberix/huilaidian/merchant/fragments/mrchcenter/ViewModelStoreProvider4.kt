/*
 * Gets the ViewModelStore from what the producer returns. That value must be a
 * ViewModelStoreOwner, or the cast throws ClassCastException.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreProvider4(private val ownerProducer: Function0<*>) : Function0<ViewModelStore> {
    override fun invoke() = (ownerProducer() as ViewModelStoreOwner).viewModelStore
}
