/*
 * Sends a signed debit-status query built from the given parameters through the model's service.
 * It then publishes the response's bindStores to bindStoresInfo and caches that property. The
 * request is filled in a set order: device fields first, then the body turned into the reqDetail
 * JSON string, then the signature over the finished object.
 */
package com.alberix.huilaidian.merchant.viewmodels

import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.WithNewPublicAction
import com.alberix.huilaidian.merchant.apiservice.home.DebitStatusReq
import com.alberix.huilaidian.merchant.apiservice.home.DebitStatusReqParam
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv

suspend fun MainViewModel.debitStatusRequest(debitStatusReqParam: DebitStatusReqParam){
    val response = service.queryDebitStatus(
        DebitStatusReq().apply {
            reqBody = debitStatusReqParam

            ipAddress = "192.168.1.118"
            deviceId = "unknown"
            // Device IP and id replace the defaults only when login_agreement is stored as true; a
            // null IP keeps the default.
            if (mmkv()?.getBoolean("login_agreement", false) == true) {
                ipAddress = getIpAddress() ?: "192.168.1.118"
                deviceId = getDeviceId()
            }

            deviceType = "0"
            val info = getAppUserInfo()
            runOnApp(WithNewPublicAction(this, info))

            version = "1.0.7".substringBefore("-debug", "1.0.7")
            if (reqBody != null) {
                reqDetail = Gson().toJson(reqBody)
                reqBody = null
            }
            if (reqDetail.isNullOrEmpty()) {
                reqDetail = "{}"
            }
            signType = "03"
            // Nulling signValue keeps any earlier value out of the signed tree, because a default
            // Gson leaves out null fields.
            signValue = null
            signValue = RequestSigner.buildSignature(Gson().toJsonTree(this), null)
        }
    )
    response.dispatchApiEvent { bindStoresInfo.value = it?.bindStores
        setCache(this::bindStoresInfo)
    }
}
