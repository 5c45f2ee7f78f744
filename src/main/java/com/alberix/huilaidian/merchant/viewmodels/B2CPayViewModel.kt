/*
 * Runs a scan-to-pay trade and reports its final state once through tradeStatusResult.
 * startPayToLoading sends one signed scanPay request; if that succeeds but the returned trade is
 * still in progress, the same coroutine polls tradeStatus every five seconds until the trade
 * settles or a call fails. Both requests are built the same way: device fields, shared fields from
 * user info, the payload serialized into reqDetail, then a signature over the whole request's
 * JSON. payJob holds that single coroutine, and cancelJobs stops it along with any polling.
 */
package com.alberix.huilaidian.merchant.viewmodels

import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.apiservice.beans.TradeDetail
import com.alberix.huilaidian.merchant.apiservice.pay.ScanPayParams
import com.alberix.huilaidian.merchant.apiservice.pay.ScanPayReq
import com.alberix.huilaidian.merchant.apiservice.transflow.TradeStatusParams
import com.alberix.huilaidian.merchant.apiservice.transflow.TradeStatusReq
import com.alberix.huilaidian.merchant.apiservice.transflow.TradeStatusResp
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.withNewPublic
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

class B2CPayViewModel : BaseViewModel() {

    private var statusJob: Job? =  null

    private var payJob: Job? =  null

    val clearInputInfo : OnceLiveData<Boolean> by lazy {
        OnceLiveData()
    }

    /**
     * Receives exactly one TradeDetail per payment: the settled trade body, or one built from the
     * response code and message when a call fails.
     */
    val tradeStatusResult : OnceLiveData<TradeDetail> by lazy {
        OnceLiveData()
    }

    fun startPayToLoading(
        init: ScanPayParams.() -> Unit
    ) {
        // While a payment or its polling is still active, further calls return at once, so only
        // one trade runs per view model.
        if (payJob?.isActive == true) {
            return
        }
        showLoading = false
        loadingAllowIntercept = true
        payJob = apiLaunch {
            // The caller's init fills a fresh ScanPayParams; its outOrderNo is reused later to
            // identify the trade in every status query.
            val scanPayParams = ScanPayParams().apply { init() }
            val value = service.scanPay(ScanPayReq().apply {
                reqBody = scanPayParams
                ipAddress = "192.168.1.118"
                deviceId = "unknown"
                // The real IP and device id are used only when login_agreement is stored as true;
                // a null mmkv or a missing key keeps the fixed defaults.
                if (mmkv()?.getBoolean("login_agreement", false) == true) {
                    ipAddress = getIpAddress() ?: "192.168.1.118"
                    deviceId = getDeviceId()
                }
                deviceType = "0"

                val userInfo = getAppUserInfo()
                // Runs before signing, so whatever it sets on the request is covered by the
                // signature.
                runOnApp {
                    withNewPublic(userInfo)
                }
                version = "1.0.7".substringBefore("-debug")
                // The payload leaves the JSON tree as an object and returns only as the reqDetail
                // string; an empty detail is sent as "{}".
                if (reqBody != null) {
                    reqDetail = Gson().toJson(reqBody)
                    reqBody = null
                }
                if (reqDetail.isNullOrEmpty()) {
                    reqDetail = "{}"
                }
                signType = "03"
                // Cleared before toJsonTree so the signature is never computed over a previous
                // signature value.
                signValue = null
                val reqElement = Gson().toJsonTree(this)
                signValue = RequestSigner.buildSignature(reqElement,  null)
            })

            val body = value.respBody

            // A success whose body is not in progress (or is null) posts that body; a failure
            // posts its code and message; only a success still in progress reaches polling.
            if (value.isSuccess() && body?.isDoing() != true) {
                //当前交易已完成或失败
                tradeStatusResult.value =
                    body
            } else {
                if (value.isSuccess().not()) {
                    tradeStatusResult.value = TradeDetail(
                        transCode = value.code(),
                        transMsg = value.message()
                    )
                    // Ends the coroutine here, so a failed payment is never polled.
                    return@apiLaunch
                }

                //需要走轮询状态的接口，每间隔五秒查询一次
                while (true) {
                    // A new, fully re-signed request is built on every pass.
                    val statusResult = service.tradeStatus(TradeStatusReq().apply {
                        ipAddress = "192.168.1.118"
                        deviceId = "unknown"
                        if (mmkv()?.getBoolean("login_agreement", false) == true) {
                            ipAddress = getIpAddress() ?: "192.168.1.118"
                            deviceId = getDeviceId()
                        }
                        deviceType = "0"
                        val userInfo = getAppUserInfo()
                        runOnApp {
                            withNewPublic(userInfo)
                        }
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
                        val reqElement = Gson().toJsonTree(this)
                        signValue = RequestSigner.buildSignature(reqElement,  null)
                        // reqBody is already null after the first block, so this else branch runs:
                        // reqDetail becomes a TradeStatusParams holding only outOrderNo, and the
                        // signature sent is the second one, computed over that detail.
                        if (reqBody != null) {
                            reqDetail = Gson().toJson(reqBody)
                            reqBody = null
                        } else {
                            // Reflection needs TradeStatusParams to have a no-argument
                            // constructor.
                            val createInstance = TradeStatusParams::class.java.newInstance()
                            createInstance.outOrderNo = scanPayParams.outOrderNo
                            reqDetail = Gson().toJson(createInstance)
                        }
                        if (reqDetail.isNullOrEmpty()) {
                            reqDetail = "{}"
                        }
                        signType = "03"
                        signValue = null
                        val statusElement = Gson().toJsonTree(this)
                        signValue = RequestSigner.buildSignature(statusElement,  null)
                    })

                    if (isTradeDoing(statusResult).not()) {
                        tradeStatusResult.value = if (statusResult.isSuccess()) {
                            // A successful response with no body still yields a result, built from
                            // its code and message.
                            statusResult.respBody ?: TradeDetail(
                                transCode = statusResult.code(),
                                transMsg = statusResult.message(),
                            )
                        } else {
                            TradeDetail(
                                transCode = statusResult.code(),
                                transMsg = statusResult.message()
                            )
                        }
                        break
                    }

                    // A suspending wait, so cancelling payJob ends the loop here as well as during
                    // a pending call.
                    delay(5000L)
                }
            }
        }
    }

    /**
     * 判断交易是否仍在处理中
     */
    private fun isTradeDoing(resp: TradeStatusResp): Boolean {
        // A null body counts as not in progress, so polling stops instead of looping forever on an
        // empty response.
        return resp.isSuccess() && resp.respBody?.isDoing() == true
    }

    /**
     * 取消轮询任务
     */
    fun cancelJobs() {
        // Only active jobs are cancelled, so calling this repeatedly or before any payment has no
        // effect.
        if (statusJob?.isActive == true) {
            statusJob?.cancel()
        }
        if (payJob?.isActive == true) {
            payJob?.cancel()
        }
    }
}
