/*
 * Requests the hzg open status with a signed request that has no body, and stores the response in
 * hzgStatus before caching it.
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
import com.alberix.huilaidian.merchant.apiservice.home.HzgStatusReq

/**
 * 获取 hzg 开通状态
 */
internal suspend fun MainViewModel.fetchHzgOpenStatus() {
    service.shopKeeperStatus(HzgStatusReq().also {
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
        // No body is assigned in this function, so unless HzgStatusReq supplies one by default
        // this branch is skipped and an empty reqDetail ends as "{}".
        if (it.reqBody != null) {
            it.reqDetail = Gson().toJson(it.reqBody)
            it.reqBody = null
        }
        if (it.reqDetail.isNullOrEmpty()) {
            it.reqDetail = "{}"
        }
        it.signType = "03"
        it.signValue = null
        val jsonTree = Gson().toJsonTree(it)
        // The signature is taken over the request's Gson tree after every other field is set, so
        // any change made to the request after this line would not be covered.
        it.signValue = RequestSigner.sign(jsonTree, null)
    }).dispatchApiEvent { m ->
        hzgStatus.value = m
        setCache(::hzgStatus)
    }
}
