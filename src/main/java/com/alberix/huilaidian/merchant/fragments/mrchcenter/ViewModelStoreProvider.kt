/*
 * Calls the owner producer on every invocation and returns its store, so the owner is resolved
 * only when needed.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
