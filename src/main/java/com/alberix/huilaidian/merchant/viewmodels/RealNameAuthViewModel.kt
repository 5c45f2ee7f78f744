/*
 * Builds and sends two signed requests, an SMS code request and a real-name authentication, each
 * inside apiLaunch on the shared service. Both requests carry real device fields only when the
 * stored "login_agreement" flag is true, and both are wrapped by withNewPublic with the current
 * app user info. requestSmsCode hands back its LiveData for observing, while realNameAuth reports
 * through authSuccess as a success flag paired with a message.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.elvishew.xlog.XLog
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.apiservice.SmsCodeReq
import com.alberix.huilaidian.merchant.apiservice.SmsCodeReqParam
import com.alberix.huilaidian.merchant.apiservice.annotation.SmsCodeType
import com.alberix.huilaidian.merchant.apiservice.realname.RealNameAuthReq
import com.alberix.huilaidian.merchant.apiservice.realname.RealNameAuthReqParam
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.withNewPublic

class RealNameAuthViewModel : BaseViewModel() {
    /**
     * The first value is whether authentication succeeded; the second is the server message on
     * failure and empty on success.
     */
    val authSuccess by lazy { OnceLiveData<Pair<Boolean, String>>() }

    private val smsCodeResult by lazy { MutableLiveData<Boolean>() }

    /**
     * Returns the LiveData at once; its value is set later, when the launched call completes.
     */
    fun requestSmsCode(
        smsCodeType: SmsCodeType,
        mobileNo: String,
    ) = smsCodeResult.also {
        apiLaunch {
            val service = this@RealNameAuthViewModel.service
            service.getSmsCode(
                (
                    SmsCodeReq().apply {
                        ipAddress = "192.168.1.118"
                        deviceId = "unknown"
                        (mmkv()?.getBoolean("login_agreement",false) == true).let {
                            if (it) {
                                ipAddress = getIpAddress() ?: "192.168.1.118"
                                deviceId = getDeviceId()
                            }
                        }
                        deviceType = "0"
                    }.withNewPublic(getAppUserInfo())
                ).apply {
                    // Attach the SMS request detail and sign the request again
                    if (reqBody != null) {
                        // If withNewPublic left a body, that body becomes the detail and the type
                        // and mobile number arguments are not used; the body is then cleared so it
                        // is not sent twice.
                        reqDetail = Gson().toJson(reqBody)
                        reqBody = null
                    } else {
                        reqDetail = Gson().toJson(SmsCodeReqParam().also { param ->
                            param.type = smsCodeType.code
                            param.mobileNo = mobileNo
                        })
                    }
                    // Ensures the signed detail is at least an empty JSON object.
                    if (reqDetail.isNullOrEmpty()) {
                        reqDetail = "{}"
                    }
                    signType = "03"
                    // Clearing signValue before toJsonTree keeps any old signature out of the
                    // signed tree, since Gson skips null fields by default.
                    signValue = null
                    val jsonTree = Gson().toJsonTree(this)
                    // Signing must come last, because a field changed afterwards would no longer
                    // match the signature.
                    signValue = RequestSigner.sign(jsonTree, null)
                }
            ).dispatchApiEvent(
                onFail = { failCode, failReason ->
                    "手机号：$mobileNo, ${smsCodeType.desc} 验证码获取失败($failCode: $failReason)"
                        .let {
                            // Logs the failure with the mobile number, the code type description
                            // and the server's code and reason.
                            XLog.i(it)
                        }
                    smsCodeResult.value = true
                },
                onSuccess = {
                    smsCodeResult.value = true
                }
            )
        }
    }

    fun realNameAuth(
        param: RealNameAuthReqParam
    ) {
        apiLaunch {
            val service = this@RealNameAuthViewModel.service
            service.realNameAuth(
                (
                    RealNameAuthReq().apply {
                        // The caller's parameters travel as reqBody, unlike the SMS request, which
                        // moves its body into reqDetail.
                        reqBody = param
                        ipAddress = "192.168.1.118"
                        deviceId = "unknown"
                        (mmkv()?.getBoolean("login_agreement",false) == true).let {
                            if (it) {
                                ipAddress = getIpAddress() ?: "192.168.1.118"
                                deviceId = getDeviceId()
                            }
                        }
                        deviceType = "0"
                    }.withNewPublic(getAppUserInfo())
                )
            ).also {
                it.dispatchApiEvent(
                    onSuccess = {
                        authSuccess.value = true to ""
                    }
                )
                // Success is posted by onSuccess; this check posts false with the server message
                // when the call did not succeed.
                if (!it.isSuccess()) {
                    authSuccess.value = false to it.message()
                }
            }
        }
    }
}
