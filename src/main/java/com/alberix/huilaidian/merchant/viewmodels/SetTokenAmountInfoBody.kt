/*
 * Builds a signed set-token-amount request carrying equipCsn and amount, and sends it through the
 * view model's service. Common fields are filled and the request is signed once with reqDetail
 * "{}". Then reqDetail is replaced by the serialized params and the request is signed again, so
 * the signature sent matches the final reqDetail. On success, SetTokenAmountInfoResultHandler sets
 * setAmountResult.
 */
package com.alberix.huilaidian.merchant.viewmodels

import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.withNewPublicCallback
import com.alberix.huilaidian.merchant.apiservice.mrch.IMrchSetTokenAmountParams
import com.alberix.huilaidian.merchant.apiservice.mrch.IMrchSetTokenAmountReq
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv

private suspend fun PaymentCodeViewModel.setTokenAmountInfoBody(
    equipCsn: String, // 请求参数
    amount:String,
) {
    val request = IMrchSetTokenAmountReq()//请求包对象

    //公共参数
    request.ipAddress = "192.168.1.118"
    request.deviceId = "unknown"
    // Device IP and device id replace the defaults only when the login agreement flag in mmkv is
    // true.
    if (mmkv()?.getBoolean("login_agreement", false) == true) {
        getIpAddress()?.let {
            request.ipAddress = it
        }
        request.deviceId = getDeviceId()
    }
    request.deviceType = "0"

    request.withNewPublicCallback(getAppUserInfo()).runOnApp()

    request.version = "1.0.7".substringBefore("-debug")

    if (request.reqBody != null) {
        request.reqDetail = Gson().toJson(request.reqBody)
        request.reqBody = null
    }
    if (request.reqDetail.isNullOrEmpty()) {
        request.reqDetail = "{}"
    }

    request.signType = "03"
    request.signValue = null
    val signStr = request.run {
        val tree = Gson().toJsonTree(this)
        RequestSigner.buildSignature(tree, null)
    }
    request.signValue = signStr

    // 填入请求参数后重新签名
    if (request.reqBody != null) {
        request.reqDetail = Gson().toJson(request.reqBody)
        request.reqBody = null
    } else {
        // With no body set, the params object is made through its no-arg constructor and filled
        // from the arguments, and Gson turns it into the reqDetail string.
        var rd = IMrchSetTokenAmountParams::class.java.newInstance()
        rd.equipCsn=equipCsn
        rd.fixedAmount=amount
        request.reqDetail = Gson().toJson(rd)
    }
    if (request.reqDetail.isNullOrEmpty()) {
        request.reqDetail = "{}"
    }

    request.signType = "03"
    // signValue is cleared first so that the JSON tree being signed does not hold the earlier
    // signature.
    request.signValue = null
    val signStr2 = request.run {
        val tree = Gson().toJsonTree(this)
        RequestSigner.buildSignature(tree, null)
    }
    request.signValue = signStr2

    //请求接口
    service.setTokenAmountInfo(request).let {
        it.dispatchApiEvent(onSuccess = SetTokenAmountInfoResultHandler(this))
    }
}
