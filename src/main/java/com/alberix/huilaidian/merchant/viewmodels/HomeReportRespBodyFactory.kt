/*
 * Singleton supplier that creates a new, empty MutableLiveData holding a HomeReportList list per
 * call.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.alberix.huilaidian.merchant.apiservice.home.HomeReportList

object HomeReportRespBodyFactory :(()-> MutableLiveData<List<HomeReportList>>){
    override fun invoke() = MutableLiveData<List<HomeReportList>>()
}
