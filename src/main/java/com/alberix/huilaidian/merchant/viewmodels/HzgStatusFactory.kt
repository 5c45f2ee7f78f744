/*
 * Singleton function object that hands out a separate, empty MutableLiveData<HzgStatusRespParam>
 * on each invocation.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.alberix.huilaidian.merchant.apiservice.home.HzgStatusRespParam

object HzgStatusFactory :(()->MutableLiveData<HzgStatusRespParam>) {
    override fun invoke()=MutableLiveData<HzgStatusRespParam>()
}
