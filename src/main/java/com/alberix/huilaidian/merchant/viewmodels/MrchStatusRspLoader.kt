/*
 * Fetches the status of one merchant through the view model's service. The request body carries
 * only the merchant number, and the request goes through withNewPublic before it is sent.
 */
package com.alberix.huilaidian.merchant.viewmodels

import com.alberix.huilaidian.merchant.apiservice.mrch.MrchInfoParams
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchStatusReq
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchStatusResp
import com.alberix.huilaidian.merchant.withNewPublic

/**
 * 商户状态 (mercStatus) of one merchant.
 */
internal class MrchStatusRspLoader(private val viewModel: BaseViewModel, private val mrchNo: String) {
    /**
     * Nothing is caught here, so a failed call ends in the caller's coroutine.
     */
    suspend fun fetch(): MrchStatusResp =
        viewModel.service.mrchStatus(MrchStatusReq().apply { reqBody = MrchInfoParams(mrchNo) }.withNewPublic())
}
