/*
 * Requests an SMS verification code and submits withdrawal requests, each inside apiLaunch. Both
 * build a request, fill in device details only when the stored login agreement flag is true, add
 * public parameters with withNewPublic, and call the service. Results are published through
 * LiveData that is created on first use: a shared Boolean for the code request, and one-shot
 * events plus apiEvent for the withdrawal.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.elvishew.xlog.XLog
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.apiservice.balance.CashReq
import com.alberix.huilaidian.merchant.apiservice.balance.CashRsp
import com.alberix.huilaidian.merchant.apiservice.balance.MsgCode
import com.alberix.huilaidian.merchant.apiservice.balance.MsgCodeReq
import com.alberix.huilaidian.merchant.apiservice.balance.WithdrawReqBody
import com.alberix.huilaidian.merchant.apiservice.balance.WithdrawRsp
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.contract.dismissLoading
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.withNewPublic

class MessageCodeViewModel : BaseViewModel() {

    var verifyType: String = "1"

    private val withdrawRspLazy = lazy { OnceLiveData<WithdrawRsp>() }
    private val taTrackEventLazy = lazy { OnceLiveData<CashRsp>() }

    /**
     * A single instance is shared by every requestMsgCode call, so an observer sees the outcome of
     * whichever request finishes last.
     */
    private val msgCodeResultLazy = lazy { MutableLiveData<Boolean>() }
    private fun msgCodeLiveData() = msgCodeResultLazy.value

    /**
     * Returns the LiveData at once; the value is set later, true or false, when the launched
     * request finishes.
     */
    fun requestMsgCode(phoneNo: String): MutableLiveData<Boolean> {
        apiLaunch {
            val msgCodeReq = MsgCodeReq()

            msgCodeReq.ipAddress = "192.168.1.118"
            msgCodeReq.deviceId = "unknown"

            // Real IP and device ID are sent only when login_agreement is true; a null mmkv counts
            // as false, so the defaults above stay.
            val isAgree = mmkv()?.getBoolean("login_agreement", false) ?: false

            if (isAgree) {
                msgCodeReq.ipAddress = getIpAddress() ?: "192.168.1.118"
                msgCodeReq.deviceId = getDeviceId()
            }

            msgCodeReq.deviceType = "0"

            //公共参数
            msgCodeReq.withNewPublic(getAppUserInfo())

            //请求体，写入后重新签名
            if (msgCodeReq.reqBody != null) {
                msgCodeReq.reqDetail = Gson().toJson(msgCodeReq.reqBody)
                msgCodeReq.reqBody = null
            } else {
                val msgCode = MsgCode()
                msgCode.phoneNo = phoneNo
                msgCodeReq.reqDetail = Gson().toJson(msgCode)
            }
            // Any null or empty detail becomes "{}", so the signed JSON always carries a detail
            // value.
            if (msgCodeReq.reqDetail.isNullOrEmpty()) {
                msgCodeReq.reqDetail = "{}"
            }
            msgCodeReq.signType = "03"
            // signValue is cleared before building the JSON tree so the signature is computed over
            // the request without any earlier signature, while signType is included.
            msgCodeReq.signValue = null
            val jsonTree = Gson().toJsonTree(msgCodeReq)
            msgCodeReq.signValue = RequestSigner.sign(jsonTree, null)

            val response = service.getMsgCode(msgCodeReq)
            response.dispatchApiEvent(onFail = { code, reason ->
                XLog.i("手机号：$phoneNo, 余额提现验证码获取失败($code: $reason)")
                msgCodeLiveData().value = false
            }, onSuccess = {
                msgCodeLiveData().value = true
            })

        }
        return msgCodeLiveData()
    }


    val cashRspEvent
        get() = taTrackEventLazy.value

    fun runWithdraw(cashReq: WithdrawReqBody) {
        apiLaunch {
            val tempCashReq = CashReq()
            tempCashReq.reqBody = cashReq

            tempCashReq.ipAddress = "192.168.1.118"
            tempCashReq.deviceId = "unknown"

            val isAgree = mmkv()?.getBoolean("login_agreement", false) ?: false

            if (isAgree) {
                tempCashReq.ipAddress = getIpAddress() ?: "192.168.1.118"
                tempCashReq.deviceId = getDeviceId()
            }

            tempCashReq.deviceType = "0"

            //公共参数
            tempCashReq.withNewPublic(getAppUserInfo())

            val response = service.runWithdraw(tempCashReq)
            // Every response is published here before branching, whether it succeeded or failed.
            cashRspEvent.value = response
            when {
                response.isSuccess() -> {
                    // A success with no body still emits an empty WithdrawRsp, so observers always
                    // get an event.
                    withdrawRspEvent.value = response.respBody ?: WithdrawRsp()
                }
                response.isMsgCodeError() -> {
                    // A wrong verification code is reported as an ArgumentError rather than
                    // through the generic dispatch.
                    apiEvent.value = ArgumentError("验证码错误，请重新获取")
                }
                else -> {
                    response.dispatchApiEvent()
                }
            }

            // Runs after every branch, so loading is dismissed whatever the outcome.
            uiEvent.dismissLoading()
        }
    }

    val withdrawRspEvent
        get() = withdrawRspLazy.value

}
