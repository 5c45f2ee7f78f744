/*
 * Drives a merchant phone-number change: checking the currently bound phone, requesting SMS codes,
 * and a three-step change made of a modification application, the phone update and a final submit.
 * Every request object is built the same way inside apiLaunch: device fields, public fields and a
 * reqDetail JSON string are filled in, signed with RequestSigner, then signed again after the
 * business parameters are written. Results reach the UI only through the LiveData fields. The
 * three-step change runs its calls in order, and each call is made only after the previous one
 * succeeded. The first failure is reported through mrchPhoneModifyEvent.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.elvishew.xlog.XLog
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.contract.dismissLoading
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.withNewPublic
import com.alberix.huilaidian.merchant.withNewPublicCallback
import com.alberix.huilaidian.merchant.apiservice.MobileModifyParams
import com.alberix.huilaidian.merchant.apiservice.MobileModifyReq
import com.alberix.huilaidian.merchant.apiservice.SmsCodeReq
import com.alberix.huilaidian.merchant.apiservice.SmsCodeReqParam
import com.alberix.huilaidian.merchant.apiservice.annotation.SmsCodeType
import com.alberix.huilaidian.merchant.apiservice.mrch.MerchModifyApplicationReq
import com.alberix.huilaidian.merchant.apiservice.mrch.MerchModifyApplicationReqParam
import com.alberix.huilaidian.merchant.apiservice.mrch.MerchSubmitReq
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchSubmitReqParam
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv

/**
 * Keeps no request state between calls, since each method builds fresh request objects, so the
 * only shared state is the LiveData fields below.
 */
class MrchPhoneModifyViewModel : BaseViewModel() {

    /**
     * Created on first use and returned by every getSmsCode call, so all callers observe this one
     * instance, which receives true on success and false on failure.
     */
    private val smsCodeResult by lazy { MutableLiveData<Boolean>() }
    /**
     * Written only on a successful old-phone check, never with false.
     */
    val oldPhoneCheckResult by lazy { OnceLiveData<Boolean>() }

    /**
     * Set to true only after the final submit succeeds, together with a success pair on
     * mrchPhoneModifyEvent.
     */
    val mrchPhoneModifyResult by lazy { OnceLiveData<Boolean>() }
    /** Pair<success, msg> */
    val mrchPhoneModifyEvent by lazy { OnceLiveData<Pair<Boolean, String?>>() }

    /**
     * 验证原商户绑定手机号
     */
    fun checkOldPhone(phone: String, verifyCode: String) {
        apiLaunch {
            val bean = MobileModifyReq().apply {
                // Device fields start at fixed defaults and are replaced with the real address and
                // device id only when the stored login_agreement flag is true. A null address
                // still falls back to the default.
                ipAddress = "192.168.1.118"
                deviceId = "unknown"
                if (mmkv()?.getBoolean("login_agreement", false)==true) {
                    ipAddress=getIpAddress() ?: "192.168.1.118"
                    deviceId=getDeviceId()
                }
                deviceType="0"
                withNewPublicCallback(getAppUserInfo()).runOnApp()
                // substringBefore returns its second argument when the delimiter is missing. The
                // literal has no "-debug" suffix, so the result is the literal unchanged.
                version = "1.0.7".substringBefore("-debug", "1.0.7")
                // A reqBody already set is moved into reqDetail as JSON and cleared, so the
                // payload exists only as a string when the object is serialized for signing.
                if (reqBody != null) {
                    reqDetail = Gson().toJson(reqBody)
                    reqBody = null
                }
                // A null or empty detail becomes an empty JSON object, so the signed payload
                // always contains a reqDetail value.
                if (reqDetail.isNullOrEmpty()) {
                    reqDetail = "{}"
                }
                signType = "03"
                // signValue is cleared first because Gson skips null fields by default, so the
                // signature is computed over the request without any earlier signature in it.
                signValue = null
                signValue = RequestSigner.sign(Gson().toJsonTree(this), null)
                // 写入业务参数后重新签名
                if (reqBody != null) {
                    reqDetail = Gson().toJson(reqBody)
                    reqBody = null
                } else {
                    // reqBody was nulled above whenever it was set, so this branch normally writes
                    // the business parameters. That changes the signed content, and the signature
                    // below replaces the first one.
                    reqDetail = Gson().toJson(MobileModifyParams().apply {
                        mobileNo = phone
                        this.verifyCode = verifyCode
                        busType = "1"
                    })
                }
                if (reqDetail.isNullOrEmpty()) {
                    reqDetail = "{}"
                }
                signType = "03"
                signValue = null
                signValue = RequestSigner.sign(Gson().toJsonTree(this), null)
            }
            // Only success sets oldPhoneCheckResult. Failures are handled entirely by
            // dispatchApiEvent.
            service.mobileModify(bean).dispatchApiEvent {
                oldPhoneCheckResult.value =
                    true
            }
        }
    }

    /**
     * 发送短信验证码
     */
    fun getSmsCode(phone: String, smsCodeType: SmsCodeType = SmsCodeType.MODIFY_PHONE) : MutableLiveData<Boolean> {
        apiLaunch {
            //App发送短信验证码
            val bean = SmsCodeReq().apply {
                ipAddress = "192.168.1.118"
                deviceId = "unknown"
                if (mmkv()?.getBoolean("login_agreement", false)==true) {
                    ipAddress=getIpAddress() ?: "192.168.1.118"
                    deviceId=getDeviceId()
                }
                deviceType="0"
                withNewPublicCallback(getAppUserInfo()).runOnApp()
                version = "1.0.7".substringBefore("-debug", "1.0.7")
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
                // 写入业务参数后重新签名
                if (reqBody != null) {
                    reqDetail = Gson().toJson(reqBody)
                    reqBody = null
                } else {
                    // type carries the code of the chosen SmsCodeType, which is MODIFY_PHONE
                    // unless the caller passes another.
                    reqDetail = Gson().toJson(SmsCodeReqParam().apply {
                        type = smsCodeType.code
                        mobileNo = phone
                    })
                }
                if (reqDetail.isNullOrEmpty()) {
                    reqDetail = "{}"
                }
                signType = "03"
                signValue = null
                signValue = RequestSigner.sign(Gson().toJsonTree(this), null)
            }

            // On failure the phone, type description and server code and reason are logged, and
            // false is posted. Success posts true.
            service.getSmsCode(bean).dispatchApiEvent(onFail = { failCode, failReason ->
                XLog.i("手机号：$phone, ${smsCodeType.desc} 验证码获取失败($failCode: $failReason)")
                smsCodeResult.value =
                    false
            }) {
                smsCodeResult.value = true
            }
        }
        // Returned as soon as the request is launched, before it finishes, so callers must observe
        // the LiveData rather than read its current value.
        return smsCodeResult
    }

    /**
     * 先申请修改商户信息，然后修改手机号，然后提交修改
     * @param mrchNo 所选定的商户号
     * @param newPhone 需要绑定的新手机号
     * @param verifyCode 验证码
     */
    fun modifyMrchPhone(mrchNo: String, newPhone: String, verifyCode: String) {
        // Runs the application, phone update and submit in sequence inside one coroutine, and each
        // stage nests inside the success branch of the one before it.
        apiLaunch {
            //商户信息修改申请
            val bean = MerchModifyApplicationReq().apply {
                ipAddress = "192.168.1.118"
                deviceId = "unknown"
                if (mmkv()?.getBoolean("login_agreement", false)==true) {
                    ipAddress=getIpAddress() ?: "192.168.1.118"
                    deviceId=getDeviceId()
                }
                deviceType="0"
                withNewPublicCallback(getAppUserInfo()).runOnApp()
                version = "1.0.7".substringBefore("-debug", "1.0.7")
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
                // 写入业务参数后重新签名
                if (reqBody != null) {
                    reqDetail = Gson().toJson(reqBody)
                    reqBody = null
                } else {
                    reqDetail = Gson().toJson(MerchModifyApplicationReqParam().also {
                        it.mercNo = mrchNo
                    })
                }
                if (reqDetail.isNullOrEmpty()) {
                    reqDetail = "{}"
                }
                signType = "03"
                signValue = null
                signValue = RequestSigner.sign(Gson().toJsonTree(this), null)
            }

            // The application response stays in scope because its respBody supplies the
            // identifiers the final submit needs.
            val merchModifyResp = service.merchantModifyApplication(bean)
            if (!merchModifyResp.isSuccess()){
                // The failure pair with the server message is posted before dispatchApiEvent runs
                // with an empty success block. No later stage runs after this.
                mrchPhoneModifyEvent.value= Pair(false,merchModifyResp.message())
                merchModifyResp.dispatchApiEvent {
                }
            }else{
                //修改绑定手机号
                val bean = MobileModifyReq().apply {
                    ipAddress = "192.168.1.118"
                    deviceId = "unknown"
                    if (mmkv()?.getBoolean("login_agreement", false)==true) {
                        ipAddress=getIpAddress() ?: "192.168.1.118"
                        deviceId=getDeviceId()
                    }
                    deviceType="0"
                    withNewPublicCallback(getAppUserInfo()).runOnApp()
                    version = "1.0.7".substringBefore("-debug", "1.0.7")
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
                    // 写入业务参数后重新签名
                    if (reqBody != null) {
                        reqDetail = Gson().toJson(reqBody)
                        reqBody = null
                    } else {
                        // Unlike the old-phone check, this request carries the new number and
                        // merchant number, with different busType and an added modifyType. Any
                        // change to these must be re-signed, and the signing lines below already
                        // cover that.
                        reqDetail = Gson().toJson(MobileModifyParams().apply {
                            mobileNo = newPhone
                            this.verifyCode=verifyCode
                            busType = "2"
                            modifyType = "2"
                            mercNo = mrchNo
                        })
                    }
                    if (reqDetail.isNullOrEmpty()) {
                        reqDetail = "{}"
                    }
                    signType = "03"
                    signValue = null
                    signValue = RequestSigner.sign(Gson().toJsonTree(this), null)
                }

                // Reached only when the application succeeded. The same request builder used by
                // checkOldPhone targets the same service method here.
                val mobileResp = service.mobileModify(bean)
                if (!mobileResp.isSuccess()) {
                    // A failed phone update reports its own server message and skips the submit,
                    // leaving the application without a submit.
                    mrchPhoneModifyEvent.value= Pair(false,mobileResp.message())
                    mobileResp.dispatchApiEvent {

                    }
                } else {
                    //提交商户信息修改
                    val bean = MerchSubmitReq().apply {
                        ipAddress = "192.168.1.118"
                        deviceId = "unknown"
                        if (mmkv()?.getBoolean("login_agreement", false)==true) {
                            ipAddress=getIpAddress() ?: "192.168.1.118"
                            deviceId=getDeviceId()
                        }
                        deviceType="0"
                        withNewPublicCallback(getAppUserInfo()).runOnApp()
                        version = "1.0.7".substringBefore("-debug", "1.0.7")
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
                        // 写入业务参数后重新签名
                        if (reqBody != null) {
                            reqDetail = Gson().toJson(reqBody)
                            reqBody = null
                        } else {
                            reqDetail = Gson().toJson(MrchSubmitReqParam().apply {
                                // The submit takes incomLogNo and mrchNo from the application
                                // response, not from the mrchNo argument. Both are null if that
                                // response had no respBody.
                                incomLogNo = merchModifyResp.respBody?.incomLogNo
                                this.mrchNo = merchModifyResp.respBody?.mrchNo
                            })
                        }
                        if (reqDetail.isNullOrEmpty()) {
                            reqDetail = "{}"
                        }
                        signType = "03"
                        signValue = null
                        signValue = RequestSigner.sign(Gson().toJsonTree(this), null)
                    }

                    val submitResp = service.mercSubmit(bean)
                    if (!submitResp.isSuccess()) {
                    // A failed submit reports its message through the event only, and
                    // mrchPhoneModifyResult stays untouched.
                    mrchPhoneModifyEvent.value= Pair(false,submitResp.message())
                        submitResp.dispatchApiEvent {

                        }
                    } else {
                    // Success posts the submit's message in the pair and also sets
                    // mrchPhoneModifyResult, so observers of either field see the outcome.
                    mrchPhoneModifyEvent.value= Pair(true,submitResp.message())
                        mrchPhoneModifyResult.value= true
                    }
                    // Runs after the submit whatever its result, but it is reached only when the
                    // application and phone update both succeeded. Failures in those earlier
                    // stages never reach this call.
                    uiEvent.dismissLoading()
                }
            }
        }
    }

}
