/*
 * Singleton supplier that returns a new, empty MutableLiveData for HomeAmtRespBody on every call.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.alberix.huilaidian.merchant.apiservice.home.HomeAmtRespBody

object HomeAmtRespBodyFactory :(()-> MutableLiveData<HomeAmtRespBody>){
    override fun invoke() = MutableLiveData<HomeAmtRespBody>()
}
