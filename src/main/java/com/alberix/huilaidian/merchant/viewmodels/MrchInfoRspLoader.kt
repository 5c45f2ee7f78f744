/*
 * Fetches the detail record of one merchant through the view model's service. The request body
 * carries only the merchant number, and the request goes through withNewPublic before it is sent.
 */
package com.alberix.huilaidian.merchant.viewmodels

import com.alberix.huilaidian.merchant.apiservice.mrch.DetailMrchInfoReq
import com.alberix.huilaidian.merchant.apiservice.mrch.DetailMrchInfoResp
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchInfoParams
import com.alberix.huilaidian.merchant.withNewPublic

/**
 * 商户详情 (mercInfo) of one merchant.
 */
internal class MrchInfoRspLoader(private val viewModel: BaseViewModel, private val mrchNo: String) {
    /**
     * Nothing is caught here, so a failed call ends in the caller's coroutine.
     */
    suspend fun fetch(): DetailMrchInfoResp =
        viewModel.service.mrchInfoDetail(DetailMrchInfoReq().apply { reqBody = MrchInfoParams(mrchNo) }.withNewPublic())
}
