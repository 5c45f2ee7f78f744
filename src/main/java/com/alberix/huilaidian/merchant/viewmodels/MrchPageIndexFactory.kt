/*
 * Each call returns a new MutableLiveData<Int> that holds no value.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData

object MrchPageIndexFactory :(()->MutableLiveData<Int>) {
    override fun invoke()=MutableLiveData<Int>()
}
