/*
 * Runs the merchant app's login, registration, password reset, image captcha and SMS code
 * requests, and publishes the results through LiveData for the UI to observe. Each public method
 * builds a request object and fills in the network and device fields. It then applies the shared
 * public fields from the stored app user info, starts the call inside apiLaunch and handles the
 * reply in dispatchApiEvent. The captcha and SMS requests also serialize their parameters into
 * reqDetail and sign the request before sending it. Login and registration both end by writing
 * userInfo, so a single observer sees the outcome of either flow.
 */
package com.alberix.huilaidian.merchant.viewmodels

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.lifecycle.MutableLiveData
import com.elvishew.xlog.XLog
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.TAUserOperationType
import com.alberix.huilaidian.merchant.apiservice.ImgCodeReqParam
import com.alberix.huilaidian.merchant.apiservice.ImgCodeReq
import com.alberix.huilaidian.merchant.apiservice.SmsCodeReq
import com.alberix.huilaidian.merchant.apiservice.SmsCodeReqParam
import com.alberix.huilaidian.merchant.apiservice.annotation.SmsCodeType
import com.alberix.huilaidian.merchant.apiservice.user.LoginReq
import com.alberix.huilaidian.merchant.apiservice.user.LoginReqParam
import com.alberix.huilaidian.merchant.apiservice.user.RegisterReq
import com.alberix.huilaidian.merchant.apiservice.user.RegisterReqParam
import com.alberix.huilaidian.merchant.apiservice.user.ResetPasswordReq
import com.alberix.huilaidian.merchant.apiservice.user.ResetPasswordReqParam
import com.alberix.huilaidian.merchant.entities.UserInfo
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.withNewPublic
import com.alberix.huilaidian.merchant.utils.SHA256Util
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.utils.nowDateTime
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.utils.userOperate

class LoginViewModel : BaseViewModel() {
    /**
     * 用户信息
     */
    private val userInfoLiveData = MutableLiveData<UserInfo>()

    /**
     * Exposes the mutable holder itself rather than a read-only view, so outside code can also
     * post values to it.
     */
    val userInfo: MutableLiveData<UserInfo> get() = userInfoLiveData

    /**
     * 图像验证码图片
     */
    private val imgBitmapLiveData = MutableLiveData<Bitmap>()

    /**
     * 图像验证码图片
     */
    val imgBitmap get() = imgBitmapLiveData

    /**
     * 图像验证码code
     */
    private val imgCodeLiveData by lazy { MutableLiveData<String>() }

    /**
     * 图像验证码code
     */
    val imgCode get() = imgCodeLiveData

    /**
     * 登录
     * @param mobileNo 手机号
     * @param password 密码
     * @param unionId 用于授权登录
     */
    fun doLoginNew(mobileNo: String? = null, password: String? = null, unionId: String? = null) {
        // 自定义校验，参数传递错误，提前终端请求
        if ((mobileNo != null && mobileNo.isEmpty()) || (password != null && password.isEmpty())) {
            // Only empty strings are rejected; null passes. A call with just unionId (mobileNo and
            // password null) goes on to the request, while mobileNo = "" stops here with an
            // ArgumentError and makes no network call.
            apiEvent.value = ArgumentError("账号或密码不能为空")

            return
        }

        apiLaunch {
            val req = LoginReq()
            req.reqBody = LoginReqParam().also {
                it.mobileNo = mobileNo
                it.password = SHA256Util.encode(password)
                it.unionId = unionId
            }
            // The IP address and device ID start as fixed defaults. They are replaced with real
            // values only after the user has accepted the agreement flag stored under
            // "login_agreement"; a null mmkv counts as not accepted, and a null getIpAddress keeps
            // the default address.
            req.ipAddress = "192.168.1.118"
            req.deviceId = "unknown"
            // 预览协议已经同意则使用真实地址与设备id
            if (mmkv()?.getBoolean("login_agreement", false) == true) {
                req.ipAddress = getIpAddress() ?: "192.168.1.118"
                req.deviceId = getDeviceId()
            }
            req.deviceType = "0"
            // withNewPublic runs after every request-specific field is set and reads the currently
            // stored app user info.
            req.withNewPublic(getAppUserInfo())

            service.login(req)
                .dispatchApiEvent {
                    // Builds a fresh UserInfo from the response. Any missing field falls back to
                    // an empty string or false, and role falls back to "1", so a null body still
                    // yields a checked-in user with an empty token.
                    val info = UserInfo()

                    info.tokenId = it?.tokenId ?: ""
                    info.isCheckedIn = true
                    info.isFirst = false
                    info.mobileNo = it?.mobileNo ?: ""
                    info.usrNo = it?.usrNo ?: ""
                    info.role = it?.role ?: "1"
                    info.nickName = it?.nickName ?: ""
                    info.usrName = it?.usrName ?: ""
                    info.isMercBind = it?.isMercBindOn ?: false
                    info.isSettle = it?.isSettleOn ?: false
                    info.isCardBind = it?.isCardBindOn ?: false
                    info.isWxBind = it?.isWxBindOn ?: false
                    info.isWxPubBind = it?.isWxPubBindOn ?: false

                    // The type is decided only by whether unionId was passed. For example,
                    // doLoginNew(unionId = "abc") is tracked under the WeChat label even without a
                    // mobile number.
                    val loginType = if (unionId != null) "微信登录" else "账号登录"
                    // One timestamp feeds both the login event and the last_login_time user
                    // property, so the two always match.
                    val loginTime = nowDateTime()
                    // 统计登录
                    "login".trackEvent {
                        this.put("login_time", loginTime)
                        this.put("mobile", info.mobileNo)
                        this.put("login_type", loginType)
                    }
                    userOperate(TAUserOperationType.SET) {
                        this.put("last_login_time", loginTime)
                        this.put("mobile", info.mobileNo)
                    }

                    // Posted after the tracking calls, so observers receive the user only once
                    // analytics have been recorded.
                    userInfoLiveData.value = info
                }
        }
    }

    /**
     * 获取图像验证码
     */
    fun getImageVerifyCodeNew(mMobileNO: String) {
        apiLaunch {
            val req = ImgCodeReq()
            req.ipAddress = "192.168.1.118"
            req.deviceId = "unknown"
            // 预览协议已经同意则使用真实地址与设备id
            if (mmkv()?.getBoolean("login_agreement", false) == true) {
                req.ipAddress = getIpAddress() ?: "192.168.1.118"
                req.deviceId = getDeviceId()
            }
            req.deviceType = "0"
            req.withNewPublic(getAppUserInfo())
            // 请求参数序列化后重新签名
            if (req.reqBody != null) {
                // The parameters travel only as a JSON string in reqDetail, with reqBody cleared.
                // Otherwise a new parameter object holding the mobile number is serialized, and an
                // empty result becomes "{}".
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            } else {
                req.reqDetail = Gson().toJson(ImgCodeReqParam::class.java.newInstance().also {
                    it.mobileNo = mMobileNO
                })
            }
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            // signValue is cleared before the JSON tree is built. Gson skips null fields by
            // default, so the signature is computed over the request without any earlier signature
            // value.
            req.signValue = null
            val jsonTree = Gson().toJsonTree(req)
            req.signValue = RequestSigner.sign(jsonTree, null)

            service.getImgCode(req)
                .dispatchApiEvent {
                    if (it?.imgCode.isNullOrEmpty()) {
                        // A missing or empty imgCode is reported as error -1002 and leaves the
                        // previous bitmap and code untouched.
                        apiEvent.value = ApiCodeError("-1002", "获取图片验证码错误")
                    } else {
                        // imgCode holds Base64 image bytes. BitmapFactory returns null when the
                        // bytes are not a decodable image, and that null is posted as it is.
                        val decodedBytes = Base64.decode(it?.imgCode, Base64.DEFAULT)
                        val bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)

                        imgBitmapLiveData.value = bitmap

                        // The code is posted together with the image, so the caller can pair the
                        // shown picture with its code.
                        imgCodeLiveData.value = it?.code
                    }
                }
        }
    }

    /**
     * 短信验证码发送结果
     */
    private val smsCodeResult by lazy { MutableLiveData<Boolean>() }

    fun getSmsCode(smsCodeType: SmsCodeType, mobileNo: String): MutableLiveData<Boolean> {
        apiLaunch {
            val req = SmsCodeReq()
            req.ipAddress = "192.168.1.118"
            req.deviceId = "unknown"
            // 预览协议已经同意则使用真实地址与设备id
            if (mmkv()?.getBoolean("login_agreement", false) == true) {
                req.ipAddress = getIpAddress() ?: "192.168.1.118"
                req.deviceId = getDeviceId()
            }
            req.deviceType = "0"
            req.withNewPublic(getAppUserInfo())
            // 请求参数序列化后重新签名
            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            } else {
                req.reqDetail = Gson().toJson(SmsCodeReqParam::class.java.newInstance().also {
                    it.type = smsCodeType.code
                    it.mobileNo = mobileNo
                })
            }
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            req.signValue = null
            val jsonTree = Gson().toJsonTree(req)
            req.signValue = RequestSigner.sign(jsonTree, null)

            service.getSmsCode(req)
                .dispatchApiEvent(onFail = { code: String, reason: String ->
                    XLog.i("手机号：$mobileNo, ${smsCodeType.desc} 验证码获取失败($code: $reason)")

                    this@LoginViewModel.smsCodeResult.value = false
                }) {
                    this@LoginViewModel.smsCodeResult.value = true
                }
        }

        // Returned at once, before the request finishes. The result arrives later, so callers must
        // observe it, and a value from an earlier call may still be held.
        return smsCodeResult
    }

    /**
     * 注册
     */
    fun registerNew(init: RegisterReqParam.() -> Unit) {
        val reqBody = RegisterReqParam()
        // The init lambda runs on the caller's thread before the launch. reqBody is captured by
        // both callbacks so they can read the mobile number.
        reqBody.init()

        apiLaunch {
            val req = RegisterReq()
            req.reqBody = reqBody
            req.ipAddress = "192.168.1.118"
            req.deviceId = "unknown"
            // 预览协议已经同意则使用真实地址与设备id
            if (mmkv()?.getBoolean("login_agreement", false) == true) {
                req.ipAddress = getIpAddress() ?: "192.168.1.118"
                req.deviceId = getDeviceId()
            }
            req.deviceType = "0"
            req.withNewPublic(getAppUserInfo())

            service.registerNew(req)
                .dispatchApiEvent(onFail = { _: String, _: String ->
                    userInfoLiveData.value = UserInfo().also {
                        it.isCheckedIn = false
                        it.mobileNo = reqBody.mobileNo ?: ""
                        it.isFirst = false
                        it.role = "1"
                    }
                }) { body ->
                    userInfoLiveData.value = UserInfo().also {
                        // The response's token field is stored as tokenId. The role is always set
                        // to "1" here rather than read from the response.
                        it.tokenId = body?.token ?: ""
                        it.isCheckedIn = true
                        it.mobileNo = reqBody.mobileNo ?: ""
                        it.isFirst = false
                        it.usrName = body?.usrName ?: ""
                        it.usrNo = body?.usrNo ?: ""
                        it.role = "1"
                    }
                }
        }
    }

    /**
     * 重置结果
     */
    private val resetPwdResultLiveData = MutableLiveData<Int>()

    /**
     * Receives 1 only on a successful reset; nothing is posted on failure.
     */
    val resetPwdResult get() = resetPwdResultLiveData

    /**
     * 重置密码
     */
    fun resetPwdNew(init: ResetPasswordReqParam.() -> Unit) {
        apiLaunch {
            val req = ResetPasswordReq()
            // Unlike registerNew, the init lambda here runs inside apiLaunch, not on the caller's
            // thread.
            val reqBody = ResetPasswordReqParam().also(init)
            req.reqBody = reqBody
            req.ipAddress = "192.168.1.118"
            req.deviceId = "unknown"
            // 预览协议已经同意则使用真实地址与设备id
            if (mmkv()?.getBoolean("login_agreement", false) == true) {
                req.ipAddress = getIpAddress() ?: "192.168.1.118"
                req.deviceId = getDeviceId()
            }
            req.deviceType = "0"
            req.withNewPublic(getAppUserInfo())

            service.resetPwdNew(req)
                .dispatchApiEvent {
                    // Only the success callback is given, so failures are left to
                    // dispatchApiEvent's default handling.
                    resetPwdResultLiveData.value = 1
                }
        }
    }
}
