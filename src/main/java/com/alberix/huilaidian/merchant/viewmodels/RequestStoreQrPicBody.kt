/*
 * Builds a signed store QR picture request for PaymentCodeViewModel and sends it through the view
 * model's service. Common fields are filled, the body is moved into reqDetail as JSON, and the
 * signature is computed over the whole request's JSON tree with signValue cleared. On success
 * RequestStoreQrPicResultHandler publishes the picture URL.
 */
package com.alberix.huilaidian.merchant.viewmodels

import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.withNewPublicCallback
import com.alberix.huilaidian.merchant.apiservice.beans.StoreQrPicReq
import com.alberix.huilaidian.merchant.apiservice.beans.StoreQrPicReqParam
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv

private suspend fun PaymentCodeViewModel.requestStoreQrPicBody(
    storeQrPicReqParam: StoreQrPicReqParam?// 请求参数
) {
    val request = StoreQrPicReq()

    request.reqBody = storeQrPicReqParam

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

    // The body becomes a JSON string and is then nulled, so the signed tree holds only reqDetail;
    // a null param leaves "{}".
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

    service.requestStoreQrPic(request).let {
        it.dispatchApiEvent(onSuccess = RequestStoreQrPicResultHandler(this))
    }
}
