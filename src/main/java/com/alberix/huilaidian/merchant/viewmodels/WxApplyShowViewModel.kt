package com.alberix.huilaidian.merchant.viewmodels

import com.alberix.huilaidian.merchant.apiservice.wxauth.ApplyShowRspParam
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import kotlin.Pair

class WxApplyShowViewModel : BaseViewModel() {

    val showInfo by lazy { OnceLiveData<Pair<String, ApplyShowRspParam>>() }

    /**
     * Turns off the loading indicator for this screen and sets loadingAllowIntercept.
     */
    init {
        showLoading = false
        loadingAllowIntercept = true
    }

}
