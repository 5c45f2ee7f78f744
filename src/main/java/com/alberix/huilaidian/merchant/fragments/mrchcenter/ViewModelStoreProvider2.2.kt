package com.alberix.huilaidian.merchant.fragments.mrchcenter

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider2(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {
    /**
     * Calls the producer on every invocation; no store or owner is cached here.
     */
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
