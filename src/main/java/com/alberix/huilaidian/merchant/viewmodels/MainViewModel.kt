package com.alberix.huilaidian.merchant.viewmodels

import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchListReq
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.utils.mmkv

/**
 * Builds a signed merchant-list request, sends it and hands the response to dispatchApiEvent.
 */
internal suspend fun MainViewModel.queryMrchList() {
    val mrchListReq = MrchListReq().apply {
        setIpAddress("192.168.1.118")
        deviceId = "unknown"
        // The real IP and device id are only collected once the login agreement was accepted
        if (mmkv()?.getBoolean("login_agreement", false) == true) {
            setIpAddress(com.alberix.huilaidian.merchant.utils.getIpAddress() ?: "192.168.1.118")
            deviceId = com.alberix.huilaidian.merchant.utils.getDeviceId()
        }
        deviceType = "0"
        val userInfo = getAppUserInfo()
        runOnApp { this@apply.token = userInfo?.token }
        // Drops any "-debug" suffix; "1.0.7" has none, so it stays "1.0.7".
        this.setVersion("1.0.7".substringBefore("-debug", "1.0.7"))
        // The body is sent only as a JSON string in reqDetail, so the signature covers it.
        if (reqBody != null) {
            reqDetail = Gson().toJson(reqBody)
            reqBody = null
        }
        // A null or empty detail is sent as "{}".
        if (reqDetail.isNullOrEmpty()) {
            reqDetail = "{}"
        }
        signType = "03"
        // The signature is computed over the request with signValue cleared
        signValue = null
        val jsonTree = Gson().toJsonTree(this)
        // Signing must stay last; changing any field afterwards breaks the signature.
        signValue = RequestSigner.sign(jsonTree, null)
    }
    val response = service.mrchList(mrchListReq)
    val mrchListCallback: suspend com.alberix.huilaidian.merchant.apiservice.mrch.MrchListResp.() -> Unit = {
        this@queryMrchList.selectedMrch.value = this.purchaseMrchInfo ?: MrchInfo()
    }
    dispatchApiEvent(response, errorCallback = mrchListCallback)
}
