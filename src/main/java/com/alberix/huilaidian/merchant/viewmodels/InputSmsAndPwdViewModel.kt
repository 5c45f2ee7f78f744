/*
 * Runs two signed requests for a screen where the user enters an SMS code and a password: one
 * cancels the registration and one asks for an SMS code. Each method builds its request with
 * withNewPublic, writes a JSON body into reqDetail, then signs the whole serialized request. The
 * request is sent through service inside apiLaunch, and dispatchApiEvent routes the outcome to
 * LiveData fields that the screen observes.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.elvishew.xlog.XLog
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.withNewPublic
import com.alberix.huilaidian.merchant.apiservice.CancelRegistrationReq
import com.alberix.huilaidian.merchant.apiservice.CancelRegistrationReqParam
import com.alberix.huilaidian.merchant.apiservice.SmsCodeReq
import com.alberix.huilaidian.merchant.apiservice.SmsCodeReqParam
import com.alberix.huilaidian.merchant.apiservice.annotation.SmsCodeType
import com.alberix.huilaidian.merchant.contract.OnceLiveData

class InputSmsAndPwdViewModel : BaseViewModel() {

    /**
     * Every getSmsCode call shares this one instance, so a later call overwrites the result of an
     * earlier one.
     */
    private val smsCodeResult by lazy { MutableLiveData<Boolean>() }
    /**
     * Holds the failure code and reason as a pair, because cancelRegistration turns off the
     * failure toast and leaves the message to the observer.
     */
    val cancelFailMsg by lazy { OnceLiveData<Pair<String, String>>() }

    val cancelSuccess by lazy { OnceLiveData<Boolean>() }
    fun cancelRegistration(verifyCode: String, pwd: String) {
        apiLaunch {
            val req = CancelRegistrationReq().withNewPublic().apply {
                // Serialize the body into reqDetail, then sign the request again
                if (reqBody != null) {
                    reqDetail = Gson().toJson(reqBody)
                    // reqBody is cleared once it has been copied into reqDetail, so the signed
                    // tree carries the body only once.
                    reqBody = null
                } else {
                    reqDetail = Gson().toJson(CancelRegistrationReqParam::class.java.newInstance().apply {
                        this.verifyCode = verifyCode
                        this.password = pwd
                    })
                }
                if (reqDetail.isNullOrEmpty()) {
                    reqDetail = "{}"
                }
                signType = "03"
                // The old signature is cleared first: Gson leaves out null fields by default, so
                // the stale value is not part of what gets signed.
                signValue = null
                val jsonTree = Gson().toJsonTree(this)
                signValue = RequestSigner.sign(jsonTree, null)
            }
            service.cancelRegister(req).dispatchApiEvent(
                needFailToast = false,
                onFail = { failCode, failReason ->
                    cancelFailMsg.value = Pair(failCode, failReason)
                }, onSuccess = {
                    cancelSuccess.value = true
                }
            )
        }
    }

    fun getSmsCode(smsCodeType: SmsCodeType): MutableLiveData<Boolean> {
        apiLaunch {
            val req = SmsCodeReq().withNewPublic().apply {
                // Serialize the body into reqDetail, then sign the request again
                if (reqBody != null) {
                    reqDetail = Gson().toJson(reqBody)
                    reqBody = null
                } else {
                    reqDetail = Gson().toJson(SmsCodeReqParam::class.java.newInstance().apply {
                        this.type = smsCodeType.code
                    })
                }
                if (reqDetail.isNullOrEmpty()) {
                    reqDetail = "{}"
                }
                signType = "03"
                signValue = null
                val jsonTree = Gson().toJsonTree(this)
                signValue = RequestSigner.sign(jsonTree, null)
            }
            service.getSmsCode(req).dispatchApiEvent(
                onFail = { failCode, failReason ->
                    XLog.i(" ${smsCodeType.desc} 验证码获取失败(${failCode}: $failReason)")
                    smsCodeResult.value = false
                }, onSuccess = {
                    smsCodeResult.value = true
                }
            )
        }
        // Returned at once, before the request finishes, so observers get the value later from the
        // callbacks.
        return smsCodeResult
    }

}
