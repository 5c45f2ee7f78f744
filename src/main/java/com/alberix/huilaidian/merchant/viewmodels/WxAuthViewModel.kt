/*
 * Queries a merchant's WeChat authorization state and, unless it is already authorized, the
 * merchant's application result, then publishes the outcome through LiveData. queryAuthState runs
 * inside apiLaunch and sends two requests one after the other. Each request object is filled with
 * device, user and version fields and signed once over an empty business body. It is then filled
 * with the merchant number and signed again. Results go to authResult, and also to the two
 * separate LiveData fields when both calls succeed; a failed call is reported as ApiCodeError
 * through apiEvent.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.withNewPublic
import com.alberix.huilaidian.merchant.apiservice.wxauth.ApplymentResultReq
import com.alberix.huilaidian.merchant.apiservice.wxauth.ApplymentResultReqParam
import com.alberix.huilaidian.merchant.apiservice.wxauth.WXAuthData
import com.alberix.huilaidian.merchant.apiservice.wxauth.WXAuthStatusData
import com.alberix.huilaidian.merchant.apiservice.wxauth.WXAuthStatusReq
import com.alberix.huilaidian.merchant.apiservice.wxauth.WXAuthStatusReqParam
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv

/** 查询微信授权状态及申请单结果 */
class WxAuthViewModel : BaseViewModel() {

    val wXAuthStatusData: MutableLiveData<WXAuthStatusData> by lazy {
        MutableLiveData<WXAuthStatusData>()
    }

    val mWXAuthData: MutableLiveData<WXAuthData> by lazy {
        MutableLiveData<WXAuthData>()
    }

    /**
     * Pairs the status response with the application result; the second element is null when the
     * status already reports success and the second call is skipped.
     */
    val authResult: MutableLiveData<Pair<WXAuthStatusData?, WXAuthData?>> by lazy {
        MutableLiveData<Pair<WXAuthStatusData?, WXAuthData?>>()
    }

    init {
        showLoading = false
        loadingAllowIntercept = true
    }

    /**
     * The status request goes first, and its result decides whether getApplymentResult is called
     * at all.
     */
    fun queryAuthState(mMrchNo: String) {
        apiLaunch {

            var resp = service.getWXAuthStatus(WXAuthStatusReq().apply {
                ipAddress = "192.168.1.118"
                deviceId = "unknown"
                // The default IP and device values set above are kept unless the stored
                // login_agreement flag is true; a null from getIpAddress falls back to the same
                // default IP.
                if (mmkv()?.getBoolean("login_agreement", false) == true) {
                    ipAddress = getIpAddress() ?: "192.168.1.118"
                    deviceId = getDeviceId()
                }
                deviceType = "0"
                val userInfo = getAppUserInfo()
                runOnApp { withNewPublic(userInfo) }
                // The literal has no "-debug" suffix, so substringBefore returns it whole:
                // "1.0.7".
                version = "1.0.7".substringBefore("-debug")
                if (reqBody != null) {
                    reqDetail = Gson().toJson(reqBody)
                    reqBody = null
                }
                if (reqDetail.isNullOrEmpty()) {
                    reqDetail = "{}"
                }
                signType = "03"
                // Cleared before signing so that Gson, which skips null fields by default, leaves
                // the old signature out of the JSON being signed.
                signValue = null
                signValue = RequestSigner.buildSignature(Gson().toJsonTree(this), null)
                // 写入业务参数后重新签名
                if (reqBody != null) {
                    reqDetail = Gson().toJson(reqBody)
                    reqBody = null
                } else {
                    // Reflection needs a no-argument constructor on the param class; the
                    // serialized param carrying the merchant number becomes the business body.
                    reqDetail = Gson().toJson(WXAuthStatusReqParam::class.java.newInstance().apply {
                        mrchNo = mMrchNo
                    })
                }
                if (reqDetail.isNullOrEmpty()) {
                    reqDetail = "{}"
                }
                signType = "03"
                signValue = null
                // This second signature replaces the one computed over the "{}" body, so the
                // signature that is sent covers the merchant-number body.
                signValue = RequestSigner.buildSignature(Gson().toJsonTree(this), null)
            })

            val authStatusVo = resp.respBody

            // Only respBody is checked here, not resp.isSuccess(); on this early return
            // wXAuthStatusData and mWXAuthData are left unchanged.
            if (authStatusVo != null && authStatusVo.isAuthSuccess) {
                authResult.value = resp.respBody to null
                return@apiLaunch
            }

            var resp2 = service.getApplymentResult(
                ApplymentResultReq().apply {
                    ipAddress = "192.168.1.118"
                    deviceId = "unknown"
                    if (mmkv()?.getBoolean("login_agreement", false) == true) {
                        ipAddress = getIpAddress() ?: "192.168.1.118"
                        deviceId = getDeviceId()
                    }
                    deviceType = "0"
                    val userInfo = getAppUserInfo()
                    runOnApp { withNewPublic(userInfo) }
                    version = "1.0.7".substringBefore("-debug")
                    if (reqBody != null) {
                        reqDetail = Gson().toJson(reqBody)
                        reqBody = null
                    }
                    if (reqDetail.isNullOrEmpty()) {
                        reqDetail = "{}"
                    }
                    signType = "03"
                    signValue = null
                    signValue = RequestSigner.buildSignature(Gson().toJsonTree(this), null)
                    // 写入业务参数后重新签名
                    if (reqBody != null) {
                        reqDetail = Gson().toJson(reqBody)
                        reqBody = null
                    } else {
                        reqDetail = Gson().toJson(ApplymentResultReqParam::class.java.newInstance().apply {
                            mrchNo = mMrchNo
                        })
                    }
                    if (reqDetail.isNullOrEmpty()) {
                        reqDetail = "{}"
                    }
                    signType = "03"
                    signValue = null
                    signValue = RequestSigner.buildSignature(Gson().toJsonTree(this), null)
                }
            )

            // Data is published only when both responses succeed; otherwise the status call's
            // error takes precedence over the application call's error.
            if (resp.isSuccess() && resp2.isSuccess()) {
                wXAuthStatusData.value = resp.respBody
                mWXAuthData.value = resp2.respBody
                authResult.value = resp.respBody to resp2.respBody
            } else if (!resp.isSuccess()) {
                apiEvent.value = ApiCodeError(resp.code(), resp.message())
            } else {
                apiEvent.value = ApiCodeError(resp2.code(), resp2.message())
            }

        }
    }
}
