/*
 * Creates a separate, valueless MutableLiveData<String> each time it is invoked.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData

object HomeSubsidyFactory :(()-> MutableLiveData<String>){
    override fun invoke() = MutableLiveData<String>()
}
