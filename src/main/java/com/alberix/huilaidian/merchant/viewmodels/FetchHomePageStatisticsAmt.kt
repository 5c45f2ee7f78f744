/*
 * Builds a signed trade-statistics request for one trade date, sends it, and stores then caches
 * the response in homeAmtRespBody. Fields are set in a fixed order ending with the signature,
 * which is computed over all of them.
 */
package com.alberix.huilaidian.merchant.viewmodels

import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.withNewPublicCallback
import com.alberix.huilaidian.merchant.apiservice.home.HomeAmt
import com.alberix.huilaidian.merchant.apiservice.home.HomeAmtReq

/**
 * 获取首页交易统计
 */
internal suspend fun MainViewModel.fetchHomePageStatisticsAmt(
    tradeDate: String
) {
    val param = HomeAmt()
    param.tradeDate = tradeDate
    service.statisticsAmt(HomeAmtReq().also {
        it.reqBody = param
        it.ipAddress = "192.168.1.118"
        it.deviceId = "unknown"
        // 用户同意协议后才读取真实 IP 和设备号
        if (mmkv()?.getBoolean("login_agreement", false) == true) {
            it.ipAddress = getIpAddress() ?: "192.168.1.118"
            it.deviceId = getDeviceId()
        }
        it.deviceType = "0"
        it.withNewPublicCallback(getAppUserInfo()).runOnApp()
        it.version = "1.0.7".substringBefore("-debug")
        if (it.reqBody != null) {
            it.reqDetail = Gson().toJson(it.reqBody)
            it.reqBody = null
        }
        if (it.reqDetail.isNullOrEmpty()) {
            it.reqDetail = "{}"
        }
        it.signType = "03"
        // Clearing signValue first keeps any earlier signature out of the tree, since default Gson
        // skips null fields.
        it.signValue = null
        val jsonTree = Gson().toJsonTree(it)
        it.signValue = RequestSigner.sign(jsonTree, null)
    }).dispatchApiEvent { m ->
        homeAmtRespBody.value = m
        setCache(::homeAmtRespBody)
    }
}
