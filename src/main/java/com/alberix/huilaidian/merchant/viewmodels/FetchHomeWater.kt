/*
 * Sends a signed flow-list request built from the given parameters and stores the returned list in
 * waterList, then caches that property.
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
import com.alberix.huilaidian.merchant.apiservice.home.HomeWaterListReq
import com.alberix.huilaidian.merchant.apiservice.home.HomeWaterListReqParam

/**
 * 获取首页流水
 */
internal suspend fun MainViewModel.fetchHomeWater(
    homeWaterListReqParam: HomeWaterListReqParam
) {
    service.homeWaterList(HomeWaterListReq().also {
        it.reqBody = homeWaterListReqParam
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
        // The caller's parameters become a JSON string in reqDetail and reqBody is nulled, so the
        // signed tree holds the body once, as text.
        if (it.reqBody != null) {
            it.reqDetail = Gson().toJson(it.reqBody)
            it.reqBody = null
        }
        // An empty detail is replaced by an empty JSON object so the signed payload always carries
        // one.
        if (it.reqDetail.isNullOrEmpty()) {
            it.reqDetail = "{}"
        }
        it.signType = "03"
        it.signValue = null
        val jsonTree = Gson().toJsonTree(it)
        it.signValue = RequestSigner.sign(jsonTree, null)
    }).dispatchApiEvent { m ->
        waterList.value = m?.list
        setCache(::waterList)
    }
}
