/*
 * Fetches a billing notice's detail for a batch number: it builds a request with device and login
 * context, puts the batch number into reqDetail, signs the whole request and publishes the
 * response, or null on failure, through one shared LiveData.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.WithNewPublicAction
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.apiservice.message.BillingNoticeDetailReq
import com.alberix.huilaidian.merchant.apiservice.message.BillingNoticeDetailReqParam
import com.alberix.huilaidian.merchant.apiservice.message.BillingNoticeDetailRespBody
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.mmkv

class BillingNoticeViewModel: BaseViewModel(){
    /**
     * Created once per view model and shared by every call, so observers see the latest result
     * whichever batch number produced it.
     */
    private val detailLiveData: MutableLiveData<BillingNoticeDetailRespBody> by lazy { MutableLiveData<BillingNoticeDetailRespBody>() }
    fun getBillingNoticeList(batchNo:String):MutableLiveData<BillingNoticeDetailRespBody>{
        apiLaunch {
            service.getBillingNoticeList(BillingNoticeDetailReq().apply {
                ipAddress = "192.168.1.118"
                deviceId = "unknown"
                // The real IP address and device id are read only once the stored login_agreement
                // flag is true; otherwise the defaults above stay.
                if (mmkv()?.getBoolean("login_agreement", false) == true) {
                    ipAddress = getIpAddress() ?: "192.168.1.118"
                    deviceId = getDeviceId()
                }
                deviceType = "0"
                val userInfo = getAppUserInfo()
                val req = this
                runOnApp(WithNewPublicAction(req, userInfo))
                // There is no -debug suffix here, so substringBefore returns the whole string,
                // 1.0.7.
                version = "1.0.7".substringBefore("-debug", "1.0.7")
                if (reqBody != null) {
                    reqDetail = Gson().toJson(reqBody)
                    reqBody = null
                }
                if (reqDetail.isNullOrEmpty()) {
                    reqDetail = "{}"
                }
                signType = "03"
                // Cleared before serializing so the previous signature is left out of the signed
                // JSON tree, since Gson skips null fields by default.
                signValue = null
                val jsonTree = Gson().toJsonTree(this)
                signValue = RequestSigner.buildSignature(jsonTree, null)
            }.apply {
                // The body is serialized into reqDetail and the request is signed again
                if (reqBody != null) {
                    reqDetail = Gson().toJson(reqBody)
                    reqBody = null
                } else {
                    // The first block already set reqBody to null, so this branch builds reqDetail
                    // from batchNo.
                    reqDetail = Gson().toJson(BillingNoticeDetailReqParam::class.java.newInstance().apply { this.batchNo = batchNo })
                }
                if (reqDetail.isNullOrEmpty()) {
                    reqDetail = "{}"
                }
                signType = "03"
                signValue = null
                val jsonTree = Gson().toJsonTree(this)
                signValue = RequestSigner.buildSignature(jsonTree, null)
            }).dispatchApiEvent(
                onFail = { _, _ ->
                    detailLiveData.value = null
                },
            ) {
                detailLiveData.value = it
            }
        }
        // Returned before the request finishes; the value arrives later from the callbacks.
        return detailLiveData
    }
}
