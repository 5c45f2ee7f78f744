/*
 * Keeps three observable values for one merchant's detail page: its info, store info and status.
 * setMrchInfo starts an UpdatePageInfoTask through apiLaunch, handing it this view model, the
 * merchant number and the info.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.apiservice.beans.StoreInfoDetail
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchStatusBody

/**
 * 商户详情: merchant info, store info and merchant status of one merchant.
 */
class MrchDetailViewModel : BaseViewModel() {
    val mrchInfoLiveData by lazy { MutableLiveData<MrchInfo>() }
    val storeInfoLiveData by lazy { MutableLiveData<StoreInfoDetail>() }
    val mrchStatusLiveData by lazy { MutableLiveData<MrchStatusBody>() }

    fun setMrchInfo(mrchInfo: MrchInfo) {
        // A null mercNo is passed on as an empty string; the task still runs.
        apiLaunch { UpdatePageInfoTask(this@MrchDetailViewModel, mrchInfo.mercNo ?: "", mrchInfo).run() }
    }
}
