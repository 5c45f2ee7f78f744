/*
 * Asks the service what to show at a given position and publishes the position together with the
 * answer. The init block sets the base loading flags before any query.
 */
package com.alberix.huilaidian.merchant.viewmodels

import com.alberix.huilaidian.merchant.apiservice.wxauth.ApplyShowReq
import com.alberix.huilaidian.merchant.apiservice.wxauth.ApplyShowReqParam
import com.alberix.huilaidian.merchant.apiservice.wxauth.ApplyShowRspParam
import com.alberix.huilaidian.merchant.withNewPublic
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import kotlin.Pair

class WxApplyShowViewModel : BaseViewModel() {

    val showInfo by lazy { OnceLiveData<Pair<String, ApplyShowRspParam>>() }

    init {
        showLoading = false
        loadingAllowIntercept = true
    }

    /** Asks wxAuth/getApplyShow what to show at this IApplyShowPosition code; showInfo gets (position, answer). */
    fun queryApplyShow(position: String) {
        apiLaunch {
            // A null response body leaves showInfo unchanged, so observers only receive non-null
            // answers.
            service.getApplyShow(ApplyShowReq().apply { reqBody = ApplyShowReqParam(position) }.withNewPublic())
                .dispatchApiEvent { it?.let { showInfo.value = position to it } }
        }
    }
}
