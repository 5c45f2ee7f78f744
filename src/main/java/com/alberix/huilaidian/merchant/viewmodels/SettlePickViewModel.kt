/*
 * Builds signed settlement requests for a merchant, sends them through the inherited service
 * inside apiLaunch, and publishes results through three LiveData fields that screens observe. Each
 * call fills the same common fields (network address, device id, device type, app version),
 * serializes its parameters into reqDetail as JSON, then clears signValue and signs the request's
 * JSON tree with RequestSigner. querySettleInfo and settleCashCheck sign twice, first over an
 * empty reqDetail and then over their parameters, so only the second signature is sent. settleCash
 * sets reqBody up front and signs once.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.withNewPublic
import com.alberix.huilaidian.merchant.apiservice.d0settle.SettleCashBody
import com.alberix.huilaidian.merchant.apiservice.d0settle.SettleCashCheckParams
import com.alberix.huilaidian.merchant.apiservice.d0settle.SettleCashCheckReq
import com.alberix.huilaidian.merchant.apiservice.d0settle.SettleCashParams
import com.alberix.huilaidian.merchant.apiservice.d0settle.SettleCashReq
import com.alberix.huilaidian.merchant.apiservice.settle.SettleMrchInfoBody
import com.alberix.huilaidian.merchant.apiservice.settle.SettleMrchInfoReq
import com.alberix.huilaidian.merchant.apiservice.settle.SettleMrchParams
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.utils.trackEvent

class SettlePickViewModel: BaseViewModel() {
    /**
     * Created on first access; set only from the callback that querySettleInfo passes to
     * dispatchApiEvent.
     */
    val settleInfo by lazy { MutableLiveData<SettleMrchInfoBody>() }
    val settleCashResult by lazy { OnceLiveData<SettleCashBody>() }
    val settleCashCheckFail by lazy { OnceLiveData<Pair<Boolean, String>>() }

    fun querySettleInfo(mrchNo: String) {
        apiLaunch {
            val req = SettleMrchInfoReq().apply {
                ipAddress = "192.168.1.118"
                deviceId = "unknown"
                // The real address and device id are read only when the saved login_agreement flag
                // is true. A missing mmkv store or a false flag keeps the defaults, and a null
                // result from getIpAddress falls back to the default address.
                if (mmkv()?.getBoolean("login_agreement", false) == true) {
                    ipAddress = getIpAddress() ?: "192.168.1.118"
                    deviceId = getDeviceId()
                }
                deviceType = "0"
                val userInfo = getAppUserInfo()
                runOnApp { withNewPublic(userInfo) }
                // substringBefore returns the whole string when "-debug" is absent, so "x-debug"
                // becomes "x" and a plain name is kept as is.
                version = "1.0.7".substringBefore("-debug")
                // Unless reqBody already holds a value, this first pass leaves reqDetail empty,
                // and it is replaced by "{}" below.
                if (reqBody != null) {
                    reqDetail = Gson().toJson(reqBody)
                    reqBody = null
                }
                if (reqDetail.isNullOrEmpty()) {
                    reqDetail = "{}"
                }
                signType = "03"
                // signValue is cleared before the tree is built so that an earlier signature does
                // not become part of the signed JSON.
                signValue = null
                signValue = RequestSigner.sign(Gson().toJsonTree(this), null)
                // put the request parameters into reqDetail and sign the request again
                if (reqBody != null) {
                    reqDetail = Gson().toJson(reqBody)
                    reqBody = null
                } else {
                    // newInstance needs a no-argument constructor; only mercNo is set, taken from
                    // the argument.
                    reqDetail = Gson().toJson(SettleMrchParams::class.java.newInstance().apply { mercNo = mrchNo })
                }
                if (reqDetail.isNullOrEmpty()) {
                    reqDetail = "{}"
                }
                signType = "03"
                signValue = null
                // Overwrites the first signature; this one covers the real reqDetail and is the
                // one sent.
                signValue = RequestSigner.sign(Gson().toJsonTree(this), null)
            }
                service.querySettleInfo(req).dispatchApiEvent{
                    settleInfo.value = it
                }
        }
    }

    fun settleCash(params: SettleCashParams) {
        apiLaunch {
            val req = SettleCashReq().apply {
                // Setting reqBody first lets the common block below move the params into reqDetail
                // and clear reqBody, so one signing pass covers them.
                reqBody = params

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
                signValue = RequestSigner.sign(Gson().toJsonTree(this), null)
            }
            val resp = service.settleCash(req)
            // Tracks the outcome before the result is dispatched. The amount is parsed as a
            // double, so "12.50" records 12.5, while a null or non-numeric value records 0.0.
            trackEvent("cashOutAccountEvent") {
                put("action_result", if (resp.isSuccess()) "提现成功" else "提现失败") // 提现成功等
                put("fail_reason", resp.message())
                put("cash_out_amount", params.settleAmt?.toDoubleOrNull() ?: 0.0) // 提现金额
            }
            resp.dispatchApiEvent{
                // A null body is replaced with an empty SettleCashBody so observers still receive
                // a value.
                settleCashResult.value = it ?: SettleCashBody()
            }
        }
    }

    fun settleCashCheck(mercNo: String, settleAmt: String) {
        apiLaunch {
            val req = SettleCashCheckReq().apply {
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
                signValue = RequestSigner.sign(Gson().toJsonTree(this), null)
                // put the request parameters into reqDetail and sign the request again
                if (reqBody != null) {
                    reqDetail = Gson().toJson(reqBody)
                    reqBody = null
                } else {
                    // Inside apply, the unqualified mercNo and settleAmt on the right resolve to
                    // this method's parameters, while the this. targets are the new params object.
                    reqDetail = Gson().toJson(SettleCashCheckParams::class.java.newInstance().apply { this.mercNo = mercNo; this.settleAmt = settleAmt })
                }
                if (reqDetail.isNullOrEmpty()) {
                    reqDetail = "{}"
                }
                signType = "03"
                signValue = null
                signValue = RequestSigner.sign(Gson().toJsonTree(this), null)
            }
            val resp = service.settleCashCheck(req)
            // Both outcomes post a pair: false with the server message on failure, or true with an
            // empty string on success. The observer therefore learns that the check ended either
            // way.
            if (!resp.isSuccess()) {
                settleCashCheckFail.value = false to resp.message()
            }else{
                settleCashCheckFail.value = true to ""
            }
        }
    }

}
