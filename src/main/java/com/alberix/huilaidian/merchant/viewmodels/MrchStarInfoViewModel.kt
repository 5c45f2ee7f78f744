/*
 * Queries a merchant's star information. It builds a request from the merchant number and device
 * details, fills shared request fields, moves the body into reqDetail as JSON, signs the request,
 * and then sends it inside apiLaunch. The response is posted to mStarMercInfo, and each call
 * builds and signs a new request.
 */
package com.alberix.huilaidian.merchant.viewmodels

import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.apiservice.StarMercInfo
import com.alberix.huilaidian.merchant.apiservice.StarMercInfoReq
import com.alberix.huilaidian.merchant.apiservice.StarMercInfoReqParams
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.withNewPublic

class MrchStarInfoViewModel : BaseViewModel() {

    val mStarMercInfo: OnceLiveData<StarMercInfo> by lazy { OnceLiveData() }

    fun queryMerchantStar(merchantNo: String) {
        apiLaunch {
            val reqParams = StarMercInfoReqParams().apply { mercNo = merchantNo }
            val apiService = service
            val mReq = StarMercInfoReq().apply {
                reqBody = reqParams
                ipAddress = "192.168.1.118"
                deviceId = "unknown"
                // The real IP and device id are read only when the stored login_agreement flag is
                // true. A null mmkv() or a missing key keeps the placeholders.
                if (mmkv()?.getBoolean("login_agreement", false) == true) {
                    ipAddress = getIpAddress() ?: "192.168.1.118"
                    deviceId = getDeviceId()
                }
                deviceType = "0"
            }
            val userInfo = getAppUserInfo()
            runOnApp { mReq.withNewPublic(userInfo) }
            // The literal contains no "-debug", so substringBefore returns its default, which is
            // the whole string.
            mReq.version = "1.0.7".substringBefore("-debug", "1.0.7")
            // The body is sent serialized in reqDetail, then the whole request is signed
            mReq.reqBody?.run {
                mReq.reqDetail = Gson().toJson(this)
                mReq.reqBody = null
            }
            // This only happens when reqBody was null, because Gson output for an object is never
            // empty.
            if (mReq.reqDetail.isNullOrEmpty()) {
                mReq.reqDetail = "{}"
            }
            mReq.signType = "03"
            // The field is cleared before the tree is built. Gson skips null fields by default, so
            // the signature is not computed over itself.
            mReq.signValue = null
            val jsonTree = Gson().toJsonTree(mReq)
            mReq.signValue = RequestSigner.buildSignature(jsonTree, null)

            apiService.starMercInfo(mReq).dispatchApiEvent { mStarMercInfo.value = it }
        }
    }
}
