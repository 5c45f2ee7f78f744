/*
 * Requests SMS codes and changes a user's phone number in two calls: a check of the old number,
 * then the change to the new one. Each method runs inside apiLaunch and builds a request through
 * withNewPublic. It serializes its parameters into reqDetail, sets signType "03" and signs the
 * request's JSON tree with RequestSigner before calling the service. Outcomes reach the UI through
 * the LiveData fields. This class does not enforce that checkOldPhone runs before modifyUserPhone.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.elvishew.xlog.XLog
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.apiservice.MobileModifyParams
import com.alberix.huilaidian.merchant.apiservice.MobileModifyReq
import com.alberix.huilaidian.merchant.apiservice.SmsCodeReq
import com.alberix.huilaidian.merchant.apiservice.SmsCodeReqParam
import com.alberix.huilaidian.merchant.apiservice.annotation.SmsCodeType
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.withNewPublic

class UserPhoneModifyViewModel : BaseViewModel() {


    /**
     * Private, but getSmsCode returns this same instance on every call, so one observer also sees
     * the results of later code requests.
     */
    private val smsCodeResult: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    /**
     * Set only to true, and only when the old-phone check succeeds; this class never posts false
     * to it.
     */
    val oldPhoneCheckResult: OnceLiveData<Boolean> by lazy {
        OnceLiveData<Boolean>()
    }

    /**
     * The first value is the success flag; the second is empty on success or holds
     * response.message() on failure.
     */
    val userPhoneModifyResult: OnceLiveData<Pair<Boolean, String>> by lazy {
        OnceLiveData<Pair<Boolean, String>>()
    }

    fun checkOldPhone(phone: String, verifyCode: String) {
        apiLaunch {
            val service = this@UserPhoneModifyViewModel.service
            val req = MobileModifyReq().withNewPublic()
            // Serialize the request body into reqDetail, then sign the whole request
            if (req.reqBody != null) {
                // If withNewPublic already filled reqBody, that body is sent instead and the phone
                // and code arguments are ignored; reqBody is nulled so only reqDetail goes out.
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            } else {
                req.reqDetail = Gson().toJson(MobileModifyParams::class.java.newInstance().run {
                    mobileNo = phone
                    this.verifyCode = verifyCode
                    // busType "1" marks the old-phone verification; modifyUserPhone sends "2".
                    busType = "1"
                    this
                })
            }
            // An empty or null reqDetail becomes "{}", so the signer always sees a JSON object
            // string.
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            // Clearing signValue first means Gson, which skips null fields by default, leaves the
            // old signature out of the tree that gets signed.
            req.signValue = null
            req.signValue = RequestSigner.sign(Gson().toJsonTree(req), null)
            val response = service.mobileModify(req)
            // Only the success path is given here, so any failure handling comes from
            // dispatchApiEvent itself.
            response.dispatchApiEvent {
                oldPhoneCheckResult.value = true
            }
        }
    }

    /**
     * 获取用户手机号验证码
     */
    fun getSmsCode(
        phone: String,
        smsCodeType: SmsCodeType = SmsCodeType.MODIFY_PHONE
    ): MutableLiveData<Boolean> {
        apiLaunch {
            val service = this@UserPhoneModifyViewModel.service
            val req = SmsCodeReq().withNewPublic()
            // Serialize the request body into reqDetail, then sign the whole request
            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            } else {
                req.reqDetail = Gson().toJson(SmsCodeReqParam::class.java.newInstance().run {
                    mobileNo = phone
                    type = smsCodeType.code
                    this
                })
            }
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            req.signValue = null
            req.signValue = RequestSigner.sign(Gson().toJsonTree(req), null)
            val response = service.getSmsCode(req)
            // On failure, logs the phone, the code type's desc and the server's code and reason,
            // then posts false.
            response.dispatchApiEvent(
                onFail = { failCode: String, failReason: String ->
                    XLog.i("手机号：$phone, ${smsCodeType.desc} 验证码获取失败($failCode: $failReason)")
                    smsCodeResult.value = false
                },
                onSuccess = {
                    smsCodeResult.value = true
                })
        }
        // Returned before the request finishes; the true or false value arrives later on the same
        // object.
        return smsCodeResult
    }

    /**
     * 修改用户手机号
     */
    fun modifyUserPhone(newPhone: String, verifyCode: String) {
        apiLaunch {
            val service = this@UserPhoneModifyViewModel.service
            val req = MobileModifyReq().withNewPublic()
            // Serialize the request body into reqDetail, then sign the whole request
            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            } else {
                req.reqDetail = Gson().toJson(MobileModifyParams::class.java.newInstance().run {
                    mobileNo = newPhone
                    this.verifyCode = verifyCode
                    // busType "2" together with modifyType "1" marks the switch to the new number.
                    busType = "2"
                    modifyType = "1"
                    this
                })
            }
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            req.signValue = null
            req.signValue = RequestSigner.sign(Gson().toJsonTree(req), null)
            val response = service.mobileModify(req)

            response.dispatchApiEvent {
                userPhoneModifyResult.value = Pair(true, "")
            }

            // Failure is posted here, apart from dispatchApiEvent, so observers get
            // response.message() as the reason text.
            if (!response.isSuccess()) {
                userPhoneModifyResult.value = Pair(false, response.message())
            }

        }
    }

}
