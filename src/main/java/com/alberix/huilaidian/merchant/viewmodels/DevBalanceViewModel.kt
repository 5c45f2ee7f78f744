/*
 * Builds two signed API requests for incentive data and publishes the replies through LiveData.
 * Each query runs in apiLaunch and fills device and public fields on a fresh request. It folds any
 * body into the JSON string reqDetail and signs the serialized request. It then replaces reqDetail
 * with page or order parameters and signs again before calling the service. Replies pass through
 * dispatchApiEvent into myIncentiveBody or incentiveDetailBody. Only the performance query uses
 * hasCache and setCache.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.apiservice.devbalance.IncentiveDetailBody
import com.alberix.huilaidian.merchant.apiservice.devbalance.IncentiveDetailParams
import com.alberix.huilaidian.merchant.apiservice.devbalance.IncentiveDetailReq
import com.alberix.huilaidian.merchant.apiservice.devbalance.MyIncentiveBody
import com.alberix.huilaidian.merchant.apiservice.devbalance.MyIncentiveParams
import com.alberix.huilaidian.merchant.apiservice.devbalance.MyIncentiveReq
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.withNewPublic

class DevBalanceViewModel : BaseViewModel() {
    /**
     * 返回主界面需要刷新
     */
    val isMainRefresh: OnceLiveData<Boolean> by lazy { OnceLiveData() }

    /**
     * 我的业绩
     */
    val myIncentiveBody: MutableLiveData<MyIncentiveBody> by lazy { MutableLiveData() }

    fun queryMyIncentive(pageIndex: Int, isCache: Boolean = false) {
        // With isCache true, this returns without a request once hasCache reports myIncentiveBody
        // as cached, which setCache below marks after a reply.
        if (isCache && hasCache(::myIncentiveBody)) return
        apiLaunch {
            val request = MyIncentiveReq()
            request.ipAddress = "192.168.1.118"
            request.deviceId = "unknown"
            //判断是否同意用户协议
            if (mmkv()?.getBoolean("login_agreement", false) == true) {
                // If getIpAddress returns null, the default address stays.
                request.ipAddress = getIpAddress() ?: "192.168.1.118"
                request.deviceId = getDeviceId()
            }
            request.deviceType = "0"
            request.withNewPublic(getAppUserInfo())
            // "1.0.7" contains no "-debug", so substringBefore returns the whole string unchanged.
            request.version = "1.0.7".substringBefore("-debug")
            if (request.reqBody != null) {
                request.reqDetail = Gson().toJson(request.reqBody)
                request.reqBody = null
            }
            if (request.reqDetail.isNullOrEmpty()) {
                request.reqDetail = "{}"
            }
            request.signType = "03"
            // signValue is cleared before serializing, so the signature is computed over the
            // request without any earlier signature in it.
            request.signValue = null
            val jsonTree = Gson().toJsonTree(request)
            request.signValue = RequestSigner.sign(jsonTree, null)
            // The first pass already set reqBody to null, so this branch runs only if it was set
            // again since. Otherwise reqDetail becomes a fresh MyIncentiveParams, where pageIndex
            // 2 yields its JSON with currentPage 2.
            if (request.reqBody != null) {
                request.reqDetail = Gson().toJson(request.reqBody)
                request.reqBody = null
            } else {
                request.reqDetail = Gson().toJson(MyIncentiveParams::class.java.newInstance().apply {
                    currentPage = pageIndex
                })
            }
            if (request.reqDetail.isNullOrEmpty()) {
                request.reqDetail = "{}"
            }
            request.signType = "03"
            request.signValue = null
            val signedJsonTree = Gson().toJsonTree(request)
            // This second signature covers the final reqDetail and is the one sent to the service.
            request.signValue = RequestSigner.sign(signedJsonTree, null)
            val result = service.queryMyIncentive(request)
            result.dispatchApiEvent {
                // A null reply body becomes an empty MyIncentiveBody, so observers always receive
                // a non-null value.
                myIncentiveBody.value = it ?: MyIncentiveBody()
                setCache(::myIncentiveBody)
            }
        }
    }

    /**
     * 激励详情
     */
    val incentiveDetailBody: MutableLiveData<IncentiveDetailBody> by lazy { MutableLiveData() }

    /**
     * 激励详情
     */
    fun queryIncentiveDetail(serialNo: String) {
        apiLaunch {
            val request = IncentiveDetailReq()
            request.ipAddress = "192.168.1.118"
            request.deviceId = "unknown"
            //判断是否同意用户协议
            if (mmkv()?.getBoolean("login_agreement", false) == true) {
                request.ipAddress = getIpAddress() ?: "192.168.1.118"
                request.deviceId = getDeviceId()
            }
            request.deviceType = "0"
            request.withNewPublic(getAppUserInfo())
            request.version = "1.0.7".substringBefore("-debug")
            if (request.reqBody != null) {
                request.reqDetail = Gson().toJson(request.reqBody)
                request.reqBody = null
            }
            if (request.reqDetail.isNullOrEmpty()) {
                request.reqDetail = "{}"
            }
            request.signType = "03"
            request.signValue = null
            val jsonTree = Gson().toJsonTree(request)
            request.signValue = RequestSigner.sign(jsonTree, null)
            if (request.reqBody != null) {
                request.reqDetail = Gson().toJson(request.reqBody)
                request.reqBody = null
            } else {
                // Same two-pass build as the performance query, but the parameters carry serialNo
                // as orderNo.
                request.reqDetail = Gson().toJson(IncentiveDetailParams::class.java.newInstance().apply {
                    orderNo = serialNo
                })
            }
            if (request.reqDetail.isNullOrEmpty()) {
                request.reqDetail = "{}"
            }
            request.signType = "03"
            request.signValue = null
            val signedJsonTree = Gson().toJsonTree(request)
            request.signValue = RequestSigner.sign(signedJsonTree, null)
            val result = service.queryIncentiveDetail(request)
            result.dispatchApiEvent {
                // No setCache here, so detail results are never skipped as cached and every call
                // sends a request.
                incentiveDetailBody.value = it ?: IncentiveDetailBody()
            }
        }
    }

}
