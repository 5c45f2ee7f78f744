/*
 * Fetches an activity merchant's detail by merchant number and publishes the response through
 * activityMercDetail. queryActivityMercDetail fills a request body and wraps it in an envelope
 * with network, device, user and version fields. It then serializes the body into reqDetail, signs
 * the envelope's JSON tree and sends it through service, and the result callback stores the
 * response in the LiveData.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.WithNewPublicAction
import com.alberix.huilaidian.merchant.apiservice.QueryActivityMercDetailReq
import com.alberix.huilaidian.merchant.apiservice.QueryActivityMercDetailReqParam
import com.alberix.huilaidian.merchant.apiservice.QueryActivityMercDetailRespParam
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv

/**
 * 活动商户详情ViewModel
 */
class ActivityMercDetailViewModel : BaseViewModel() {
    /**
     * Created on first access and written only by the response callback below.
     */
    val activityMercDetail by lazy { MutableLiveData<QueryActivityMercDetailRespParam>() }

    /**
     * 查询活动商户详情
     */
    fun queryActivityMercDetail(merchantNo: String, mRefresh: Int = 0) {
        apiLaunch {
            val reqParam = QueryActivityMercDetailReqParam()
            reqParam.mercNo = merchantNo
            reqParam.refresh = mRefresh
            val apiService = service
            val apiServiceWithNewPublic = QueryActivityMercDetailReq()
            apiServiceWithNewPublic.reqBody = reqParam
            apiServiceWithNewPublic.ipAddress = "192.168.1.118"
            apiServiceWithNewPublic.deviceId = "unknown"
            // IP address and device id are only read once the login agreement was accepted
            val agreement = mmkv()?.getBoolean("login_agreement", false)
            // A null mmkv() or a missing key counts as not accepted, so the default address and
            // device id stay in place.
            if (agreement == true) {
                apiServiceWithNewPublic.ipAddress = getIpAddress() ?: "192.168.1.118"
                apiServiceWithNewPublic.deviceId = getDeviceId()
            }
            apiServiceWithNewPublic.deviceType = "0"
            val userInfo = getAppUserInfo()
            // Runs before reqDetail and signValue are set, so any fields this action writes are
            // part of the signed tree.
            runOnApp(WithNewPublicAction(apiServiceWithNewPublic, userInfo))
            // "1.0.7" has no "-debug", so both branches give "1.0.7".
            apiServiceWithNewPublic.version = "1.0.7".substringBefore("-debug", "1.0.7")
            // The body travels only as the JSON string in reqDetail; clearing reqBody keeps plain
            // Gson from also emitting it as a nested object.
            apiServiceWithNewPublic.reqBody?.let {
                apiServiceWithNewPublic.reqDetail = Gson().toJson(it)
                apiServiceWithNewPublic.reqBody = null
            }
            if (apiServiceWithNewPublic.reqDetail.isNullOrEmpty()) apiServiceWithNewPublic.reqDetail = "{}"
            apiServiceWithNewPublic.signType = "03"
            // Clearing first means default Gson omits signValue from the tree being signed, so no
            // stale value enters the signature.
            apiServiceWithNewPublic.signValue = null
            val treeJsonElement: JsonElement = Gson().toJsonTree(apiServiceWithNewPublic)
            apiServiceWithNewPublic.signValue = RequestSigner.buildSignature(treeJsonElement, null)
            apiService.queryActivityMercDetail(apiServiceWithNewPublic).dispatchApiEvent {
                activityMercDetail.value = it
            }
        }
    }
}
