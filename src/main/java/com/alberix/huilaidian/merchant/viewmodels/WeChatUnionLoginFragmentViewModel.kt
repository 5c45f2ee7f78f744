/*
 * Requests an SMS verification code for a mobile number and reports success or failure as a
 * Boolean in LiveData. getSmsCode builds the request, writes the business parameters into
 * reqDetail as JSON, signs it, then sends it inside apiLaunch. The callbacks set smsCodeResult
 * afterwards, and every call returns that same instance, so repeated requests share one observed
 * value.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.elvishew.xlog.XLog
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.apiservice.SmsCodeReq
import com.alberix.huilaidian.merchant.apiservice.SmsCodeReqParam
import com.alberix.huilaidian.merchant.apiservice.annotation.SmsCodeType
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.withNewPublic

class WeChatUnionLoginFragmentViewModel : BaseViewModel() {

    val protocolIsCheck: MutableLiveData<Boolean> by lazy { MutableLiveData() }

    /** 短信验证码获取结果 */
    private val smsCodeResult: MutableLiveData<Boolean> by lazy { MutableLiveData() }

    fun getSmsCode(mobileNo: String, smsCodeType: SmsCodeType): MutableLiveData<Boolean> {
        apiLaunch {
            val rsp = service.getSmsCode(SmsCodeReq().withNewPublic(getAppUserInfo()).apply {
                // 写入业务参数并重新签名
                if (reqBody != null) {
                    reqDetail = Gson().toJson(reqBody)
                    reqBody = null
                } else {
                    reqDetail = Gson().toJson(SmsCodeReqParam::class.java.newInstance().apply {
                        this.mobileNo = mobileNo
                        this.type = smsCodeType.code
                    })
                }
                // An empty or null detail becomes "{}" so the signed request always carries a JSON
                // object.
                if (reqDetail.isNullOrEmpty()) {
                    reqDetail = "{}"
                }
                signType = "03"
                // The old signValue is cleared first so the signature is computed over a tree that
                // does not include it.
                signValue = null
                val jsonTree = Gson().toJsonTree(this)
                signValue = RequestSigner.sign(jsonTree, null)
            })
            rsp.dispatchApiEvent(
                onFail = { failCode, failReason ->
                    XLog.i("手机号：$mobileNo, ${smsCodeType.desc} 验证码获取失败($failCode: $failReason)")
                    smsCodeResult.value = false
                }
            ) {
                smsCodeResult.value = true
            }
        }
        // Returns at once, before the network call finishes; observers get true or false later.
        return smsCodeResult
    }
}
