package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchStatusBody
import com.alberix.huilaidian.merchant.authorize.supportMrchStatusSync

/**
 * One merchant page of the merchant tab: the merchant's info (day and month amounts) and its status.
 */
class MrchPageViewModel : BaseViewModel() {
    val pageMrchInfo by lazy { MutableLiveData<MrchInfo>() }
    val pageMrchStatus by lazy { MutableLiveData<MrchStatusBody>() }

    fun loadMrchPage(mrchInfo: MrchInfo) {
        val mrchNo = mrchInfo.mercNo ?: ""
        apiLaunch {
            MrchInfoRspLoader(this@MrchPageViewModel, mrchNo).fetch().dispatchApiEvent { pageMrchInfo.value = it }
            // Merchants without status sync get a status of their own number only.
            if (mrchInfo.supportMrchStatusSync()) {
                MrchStatusRspLoader(this@MrchPageViewModel, mrchNo).fetch().dispatchApiEvent { pageMrchStatus.value = it }
            } else {
                pageMrchStatus.value = MrchStatusBody(mrchNo = mrchNo)
            }
        }
    }
}
