/*
 * Supplies a separate, valueless MutableLiveData<Int> every time it is invoked.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData

object MrchTotalCountFactory :(()->MutableLiveData<Int>) {
    override fun invoke()=MutableLiveData<Int>()
}
