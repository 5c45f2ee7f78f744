/*
 * Fetches one cash bill's detail: getDetail fills a CashDetailReq with client fields, signs it,
 * sends it through service inside apiLaunch and posts the result to billDetailRsp. The request is
 * signed twice, before and after the bill body is set, and only the second signature is sent.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.WithNewPublicAction
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.apiservice.balance.BillDetailReq
import com.alberix.huilaidian.merchant.apiservice.balance.BillDetailRsp
import com.alberix.huilaidian.merchant.apiservice.balance.CashDetailReq
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv

import kotlin.Pair

class BillDetailViewModel : BaseViewModel() {

    /**
     * The Boolean is true on success; a failed call posts (null, false).
     */
    val billDetailRsp by lazy {
        MutableLiveData<Pair<BillDetailRsp?, Boolean>>()
    }
    val isRefresh by lazy { OnceLiveData<Boolean>() }

    fun getDetail(mCashNo: String) {
        apiLaunch {
            val coroutineService = service
            val req = CashDetailReq()
            req.ipAddress = "192.168.1.118"
            req.deviceId = "unknown"

            // the real address and device id are only sent once the login agreement was accepted
            if (mmkv()?.getBoolean("login_agreement", false) == true) {
                req.ipAddress = getIpAddress() ?: "192.168.1.118"
                req.deviceId = getDeviceId()
            }
            req.deviceType = "0"
            val userInfo = getAppUserInfo()
            runOnApp(WithNewPublicAction(req, userInfo))
            req.version = "1.0.7".substringBefore("-debug")

            // A body held in reqBody is moved into reqDetail as JSON and cleared, so it is not
            // serialized as a separate field.
            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            }
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            // signValue is cleared before building the tree so the signature never covers an older
            // signature value.
            req.signType = "03"
            req.signValue = null
            val jsonTree = Gson().toJsonTree(req)
            req.signValue = RequestSigner.sign(jsonTree, null)

            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            } else {
                // The cash number reaches reqDetail only here, after the first signature, so only
                // the second signature covers it.
                val body = BillDetailReq::class.java.newInstance().apply {
                    cashNo = mCashNo
                }
                req.reqDetail = Gson().toJson(body)
            }
            // An empty detail falls back to an empty JSON object before signing.
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            req.signValue = null
            // Re-signs the whole request, now including the detail body; this signValue is the one
            // sent.
            val signedTree = Gson().toJsonTree(req)
            req.signValue = RequestSigner.sign(signedTree, null)

            coroutineService.getCashDetail(req).dispatchApiEvent(onFail = { _, _ ->
                billDetailRsp.value = null to false
            }) {
                billDetailRsp.value = it to true
            }
        }
    }
}
