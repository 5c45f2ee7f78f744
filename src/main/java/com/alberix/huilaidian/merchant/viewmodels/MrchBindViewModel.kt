/*
 * Builds signed requests for sending an SMS verification code and for binding a merchant, then
 * posts the outcomes to two one-shot live data fields. Each request gets its public fields from
 * withNewPublic, has its body serialized into reqDetail as JSON with reqBody cleared, and is
 * signed over its JSON tree before the service call. Results come back through dispatchApiEvent
 * callbacks, which set smsCodeResult or bindResult.
 */
package com.alberix.huilaidian.merchant.viewmodels

import com.elvishew.xlog.XLog
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.apiservice.SmsCodeReq
import com.alberix.huilaidian.merchant.apiservice.SmsCodeReqParam
import com.alberix.huilaidian.merchant.apiservice.annotation.SmsCodeType
import com.alberix.huilaidian.merchant.apiservice.mrch.MerchantBindReq
import com.alberix.huilaidian.merchant.apiservice.mrch.MerchantBindReqParam
import com.alberix.huilaidian.merchant.apiservice.mrch.MerchantBindResp
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.contract.dismissLoading
import com.alberix.huilaidian.merchant.withNewPublic

class MrchBindViewModel : BaseViewModel() {
    /**
     * Created lazily on first access; true means the code was sent, false means the service
     * reported a failure.
     */
    val smsCodeResult by lazy { OnceLiveData<Boolean>() }
    /**
     * The first value holds whether the bind succeeded and the second holds the response message.
     */
    val bindResult by lazy { OnceLiveData<Pair<Boolean,String>>() }

    /**
     * Returns smsCodeResult itself, so a caller can observe the value that the launched block sets
     * later; the type defaults to MERCH_BIND.
     */
    fun getSmsCode(mobileNo:String, smsCodeType: SmsCodeType = SmsCodeType.MERCH_BIND): OnceLiveData<Boolean> {
        apiLaunch {
            val smsCodeReq = SmsCodeReq()
            smsCodeReq.withNewPublic()
            // Move any request body into reqDetail as JSON, then sign the request
            if (smsCodeReq.reqBody != null) {
                smsCodeReq.reqDetail = Gson().toJson(smsCodeReq.reqBody)
                smsCodeReq.reqBody = null
            }
            if (smsCodeReq.reqDetail.isNullOrEmpty()) {
                smsCodeReq.reqDetail = "{}"
            }
            smsCodeReq.signType = "03"
            // The old signature is cleared before serializing, so it is not part of the JSON that
            // gets signed.
            smsCodeReq.signValue = null
            smsCodeReq.signValue = RequestSigner.sign(Gson().toJsonTree(smsCodeReq), null)
            // The body is set after the first signing, so the request is serialized and signed
            // again below with the mobile number and type in reqDetail.
            smsCodeReq.reqBody = SmsCodeReqParam().apply {
                this.mobileNo = mobileNo
                type = smsCodeType.code
            }
            if (smsCodeReq.reqBody != null) {
                smsCodeReq.reqDetail = Gson().toJson(smsCodeReq.reqBody)
                smsCodeReq.reqBody = null
            }
            if (smsCodeReq.reqDetail.isNullOrEmpty()) {
                smsCodeReq.reqDetail = "{}"
            }
            smsCodeReq.signType = "03"
            smsCodeReq.signValue = null
            smsCodeReq.signValue = RequestSigner.sign(Gson().toJsonTree(smsCodeReq), null)
            val result = service.getSmsCode(params = smsCodeReq)
            // On failure, the mobile number, type description and fail code are logged before
            // false is posted.
            result.dispatchApiEvent(onSuccess = {
                smsCodeResult.value = true
            }, onFail = { failCode, failReason  ->
                XLog.i("手机号：$mobileNo, ${smsCodeType.desc} 验证码获取失败($failCode: $failReason)")
                smsCodeResult.value = false
            })
        }
        return smsCodeResult
    }

    //商家绑定
    fun mercBind(params: MerchantBindReqParam){
        apiLaunch {
            val req = MerchantBindReq()

            // Set before withNewPublic, then moved into reqDetail as JSON below.
            req.reqBody = params

            req.withNewPublic()

            // Move the request body into reqDetail as JSON, then sign the request
            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            }
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            req.signValue = null
            req.signValue = RequestSigner.sign(Gson().toJsonTree(req), null)

            val result = service.mercBind(req)
            if (result.isBindFailed()){
                bindResult.value = Pair(false,result.message())
            } else{
                result.dispatchApiEvent(onSuccess = {
                    bindResult.value = Pair(true,result.message())
                })
            }
            // Runs after either branch, so loading is dismissed once the response has been
            // handled.
            uiEvent.dismissLoading()
        }
    }

    private fun MerchantBindResp.isBindFailed(): Boolean = false
}
