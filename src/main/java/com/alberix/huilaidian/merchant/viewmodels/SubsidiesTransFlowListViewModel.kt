/*
 * Loads trade flow records for the given query parameters and publishes the response body through
 * a public LiveData. queryTradeList moves the parameters into reqBody and stamps device and user
 * fields. It then serializes the body into reqDetail, signs the request once and sends it.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.WithNewPublicAction
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.apiservice.transflow.TradeListBody
import com.alberix.huilaidian.merchant.apiservice.transflow.TradeListParams
import com.alberix.huilaidian.merchant.apiservice.transflow.TradeListReq
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv

class SubsidiesTransFlowListViewModel : BaseViewModel() {

    val transFlowListLiveData by lazy {
        MutableLiveData<TradeListBody>()
    }

    fun queryTradeList(params: TradeListParams): MutableLiveData<TradeListBody> {
        apiLaunch {
            val apiService = service
            val req = TradeListReq()
            // Setting reqBody here makes the block below serialize params into reqDetail and then
            // clear reqBody, so the signed request carries the parameters only as a JSON string.
            req.reqBody = params
            req.ipAddress = "192.168.1.118"
            req.deviceId = "unknown"
            // The real IP and device id are only used once the login agreement has been accepted
            if (mmkv()?.getBoolean("login_agreement", false) == true) {
                req.ipAddress = getIpAddress() ?: "192.168.1.118"
                req.deviceId = getDeviceId()
            }
            req.deviceType = "0"
            val userInfo = getAppUserInfo()
            runOnApp(WithNewPublicAction(req, userInfo))
            req.version = "1.0.7".substringBefore("-debug")
            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            }
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            // signValue is nulled before building the tree so Gson omits it, and the signature
            // never covers a stale value.
            req.signValue = null
            val jsonTree = Gson().toJsonTree(req)
            req.signValue = RequestSigner.sign(jsonTree, null)

            // The callback stores the body in the one lazily created LiveData, so observers from
            // an earlier call also receive this result.
            apiService.tradeList(req).dispatchApiEvent {
                transFlowListLiveData.value = it
            }
        }
        return transFlowListLiveData

    }

}
