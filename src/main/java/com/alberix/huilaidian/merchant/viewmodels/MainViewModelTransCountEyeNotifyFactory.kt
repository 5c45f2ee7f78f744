/*
 * Factory object that creates a new, empty MutableLiveData of Boolean on each call.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData

internal object MainViewModelTransCountEyeNotifyFactory : () -> MutableLiveData<Boolean> {
    override fun invoke() = MutableLiveData<Boolean>()
}
