/*
 * Fetches the detail of one trade by its pay number and publishes it through a LiveData held by
 * the view model. queryDetail builds a TradeDetailReq and stamps it with device and user fields.
 * It signs the request, then rebuilds reqDetail from the pay number and signs it again before
 * sending. The response lands in tradeDetailLiveData, which every call returns.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.WithNewPublicAction
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.apiservice.beans.TradeDetail
import com.alberix.huilaidian.merchant.apiservice.transflow.TradeDetailParams
import com.alberix.huilaidian.merchant.apiservice.transflow.TradeDetailReq
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv

class SubsidiesTransFlowDetailViewModel : BaseViewModel() {
    /**
     * Created once on first use, so every queryDetail call returns and fills this same instance.
     */
    private val tradeDetailLiveData by lazy {
        MutableLiveData<TradeDetail>()
    }

    fun queryDetail(transFlowNo: String): MutableLiveData<TradeDetail> {
        apiLaunch {
            val apiService = service
            val req = TradeDetailReq()
            // These defaults stay in the request unless the login agreement flag reads true; a
            // null mmkv() also keeps them.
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
            // substringBefore returns the whole string when "-debug" is absent, and otherwise only
            // the part before it, such as "x" from "x-debug".
            req.version = "1.0.7".substringBefore("-debug")
            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            }
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            // Clearing the old signature first means Gson, which skips null fields by default,
            // leaves signValue out of the tree being signed.
            req.signValue = null
            val jsonTree = Gson().toJsonTree(req)
            req.signValue = RequestSigner.sign(jsonTree, null)

            // Fill in the query parameters and sign the request again
            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            } else {
                // Reflective creation needs a no-argument constructor and throws if there is none.
                val detailParams = TradeDetailParams::class.java.newInstance()
                detailParams.payNo = transFlowNo
                req.reqDetail = Gson().toJson(detailParams)
            }
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            req.signValue = null
            val signedJsonTree = Gson().toJsonTree(req)
            req.signValue = RequestSigner.sign(signedJsonTree, null)

            apiService.tradeDetail(req).dispatchApiEvent {
                tradeDetailLiveData.value = it
            }
        }
        return tradeDetailLiveData
    }
}
