/*
 * Queries the cash limit. queryCashLimit builds a CashLimitReq and fills in network identity and
 * public user fields. It signs the request twice with RequestSigner and sends it through
 * service.actionCashLimit in a coroutine. The result reaches callers through one lazily created
 * OnceLiveData, which the method returns at once, before the request finishes.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.LiveData
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.withNewPublic
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.apiservice.balance.CashLimitReq
import com.alberix.huilaidian.merchant.apiservice.balance.CashLimitReqBody
import com.alberix.huilaidian.merchant.apiservice.balance.CashLimitRespBody
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv

class CashLimitViewViewModel : BaseViewModel() {

    /**
     * Shared by every call to queryCashLimit, so repeated queries post into the same LiveData.
     */
    private val cashLimitResult by lazy { OnceLiveData<CashLimitRespBody>() }

    /**
     * Returns immediately and the value arrives later from the launched coroutine, so callers must
     * observe the result rather than read its value.
     */
    fun queryCashLimit(): LiveData<CashLimitRespBody> {
        launch {
            val req = CashLimitReq().apply {
                ipAddress = "192.168.1.118"
                deviceId = "unknown"
                if (mmkv()?.getBoolean("login_agreement", false) == true) {
                    ipAddress = getIpAddress() ?: ipAddress
                    deviceId = getDeviceId()
                }
                deviceType = "0"
            }
            val userInfo = getAppUserInfo()
            runOnApp { req.withNewPublic(userInfo) }
            req.version = "1.0.7".substringBefore("-debug")
            // Sign the public part of the request first
            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            }
            // An empty detail becomes "{}" so the signed JSON always carries an object string.
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            req.signValue = null
            req.signValue = RequestSigner.sign(Gson().toJsonTree(req), null)
            // Then fill in the request detail and sign again
            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            } else {
                // With no preset body, the detail is a CashLimitReqBody whose operate is "query",
                // serialized to a JSON string.
                req.reqDetail = Gson().toJson(CashLimitReqBody::class.java.newInstance().apply {
                    operate = "query"
                })
            }
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            req.signValue = null
            req.signValue = RequestSigner.sign(Gson().toJsonTree(req), null)
            val rsp = service.actionCashLimit(req)
            // A null body is replaced with an empty CashLimitRespBody, so observers never receive
            // null from this path.
            rsp.dispatchApiEvent { body ->
                cashLimitResult.value = body ?: CashLimitRespBody()
            }
        }
        return cashLimitResult
    }
}
