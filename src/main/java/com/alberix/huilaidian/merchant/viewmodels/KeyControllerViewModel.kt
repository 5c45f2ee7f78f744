/*
 * Keeps one ViewModelStore for each merchant number, together with the time it was created.
 * getStoreFor reuses a store or replaces it once it is too old, and clearStores empties one store
 * or all of them.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore

open class KeyControllerViewModel:ViewModel() {
    private val mViewModelStores:MutableMap<String, Pair<Long, ViewModelStore>> by lazy {
        mutableMapOf()
    }

    fun clearStores(mrchNo:String? = null) {
        if (mrchNo == null){
            mViewModelStores.entries.forEach {
                it.value.second.clear()
            }
            mViewModelStores.clear()
        }else{
            val store = mViewModelStores[mrchNo]
            // Clears the ViewModels but keeps the map entry, so getStoreFor returns this same
            // store with its original time.
            store?.second?.clear()
        }
    }

    fun getStoreFor(mrchNo:String):ViewModelStore{
        val value = mViewModelStores[mrchNo]
        var store:ViewModelStore? = value?.second
        if (store ==null){
            store = ViewModelStore()
            mViewModelStores[mrchNo] = System.currentTimeMillis() to store
        }else{
            val time = System.currentTimeMillis()
            val lastTime = value?.first?:-1L
            // stores older than ten minutes are replaced
            if (time-lastTime> 10 * 60 * 1000){
                store.clear()
                store = ViewModelStore()
                mViewModelStores[mrchNo] = time to store
            }
        }
        return store
    }
    fun refresh() = clearStores()

    override fun onCleared() {
        clearStores()
    }
}
