/*
 * Wraps the merchant's WeChat operations (binding, unbinding, and reading and updating trade
 * notification settings) as LiveData-returning calls. Each public method builds a request, calls
 * withNewPublic on it, sends it through service inside apiLaunch, and returns a LiveData field
 * that the dispatchApiEvent callbacks fill in later. Bind and notify-update requests are also
 * serialized into reqDetail and re-signed with RequestSigner before sending. Success and failure
 * are reported through trackEvent, and bind and unbind also update the bind_wx user property. Each
 * method returns the same shared LiveData on every call, so all observers see the latest result.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.TAUserOperationType
import com.alberix.huilaidian.merchant.apiservice.annotation.Switch
import com.alberix.huilaidian.merchant.apiservice.user.UserRole
import com.alberix.huilaidian.merchant.apiservice.wx.WeChatTradeNotifyQueryRespBody
import com.alberix.huilaidian.merchant.apiservice.wx.WeChatTradeNotifyQueryReq
import com.alberix.huilaidian.merchant.apiservice.wx.WeChatTradeNotifyUpdateReq
import com.alberix.huilaidian.merchant.apiservice.wx.WeChatTradeNotifyUpdateReqParam
import com.alberix.huilaidian.merchant.apiservice.wx.WxBindReq
import com.alberix.huilaidian.merchant.apiservice.wx.WxBindReqParam
import com.alberix.huilaidian.merchant.apiservice.wx.WxUnbindReq
import com.alberix.huilaidian.merchant.utils.SHA256Util
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.utils.userOperate
import com.alberix.huilaidian.merchant.withNewPublic
import org.json.JSONObject

class WeChatRelateViewModel : BaseViewModel() {

    /**
     * Read only as the default unionId argument of weChatBind, at call time, so it must be posted
     * before weChatBind is called without an explicit unionId.
     */
    val unionId by lazy {
        MutableLiveData<String>()
    }

    /**
     * Holds (success, code, reason); success writes true with two empty strings, and failure
     * writes false with the server code and reason.
     */
    val weChatBindResult by lazy {
        MutableLiveData<Triple<Boolean, String, String>>()
    }

    private val weChatUnbindResult by lazy {
        MutableLiveData<Boolean>()
    }

    private val weChatTradeNotifyQueryRespBody by lazy {
        MutableLiveData<WeChatTradeNotifyQueryRespBody>()
    }

    val weChatTradeNotifyUpdateRespBody by lazy {
        MutableLiveData<WeChatTradeNotifyQueryRespBody>()
    }

    /**
     * Returns weChatBindResult right away, before the request completes, so callers must observe
     * it rather than read its value.
     */
    fun weChatBind(
        mobileNo: String? = null,
        verifyCode: String? = null,
        unionId: String? = this.unionId.value,
        password: String? = null,
        @UserRole role: String? = null
    ): MutableLiveData<Triple<Boolean, String, String>> {
        apiLaunch {
            val req = WxBindReq()

            // reqDetail is built only after withNewPublic, because a reqBody it leaves set takes
            // priority over the method's own arguments.
            req.withNewPublic()
            // Moves any preset reqBody into reqDetail as JSON and clears it, so the parameters
            // travel only once and only in the signed field.
            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            } else {
                val reqParam = WxBindReqParam()
                reqParam.mobileNo = mobileNo
                reqParam.verifyCode = verifyCode
                reqParam.unionId = unionId
                // The password is passed through SHA256Util.encode before serialization rather
                // than sent as given.
                reqParam.password = SHA256Util.encode(password)
                reqParam.role = role

                req.reqDetail = Gson().toJson(reqParam)
            }

            // Re-sign the request now that the detail holds the parameters
            if (req.reqDetail.isNullOrEmpty()) {
                // An empty or null detail becomes "{}", so the signer always sees a JSON object
                // string in that field.
                req.reqDetail = "{}"
            }
            req.signType = "03"
            // Clears the old signature before building the JSON tree, so the new signature is not
            // computed over a stale signValue.
            req.signValue = null
            val jsonTree = Gson().toJsonTree(req)
            req.signValue = RequestSigner.sign(jsonTree, null)

            // The success callback sets the LiveData before tracking, so observers are notified
            // even if tracking throws.
            service.weChatBind(req).dispatchApiEvent(onSuccess = {
                weChatBindResult.value = Triple(true, "", "")

                userOperate(TAUserOperationType.SET) {
                    put("bind_wx", "是")
                }

                trackEvent("wxBindEvent") {
                    put("action_result", "微信绑定成功")
                    put("fail_reason", "")
                }
            }, onFail = { code, reason ->
                weChatBindResult.value = Triple(false, code, reason)

                trackEvent("wxBindEvent") {
                    put("action_result", "微信绑定失败")
                    put("fail_reason", "$code : $reason")
                }
            })
        }
        return weChatBindResult
    }

    /**
     * No request parameters beyond withNewPublic and no re-signing step; the result is true or
     * false on the shared weChatUnbindResult.
     */
    fun weChatUnbind(): MutableLiveData<Boolean> {
        apiLaunch {
            val req = WxUnbindReq()
            req.withNewPublic()

            service.weChatUnbind(req).dispatchApiEvent(onSuccess = {
                weChatUnbindResult.value = true

                userOperate(TAUserOperationType.SET) {
                    put("bind_wx", "否")
                }

                trackEvent("wxUnbindEvent") {
                    put("action_result", "微信解绑成功")
                    put("fail_reason", "")
                }
            }, onFail = { code, reason ->
                weChatUnbindResult.value = false

                trackEvent("wxUnbindEvent") {
                    put("action_result", "微信解绑失败")
                    put("fail_reason", "$code : $reason")
                }
            })
        }
        return weChatUnbindResult
    }

    /**
     * Only the success path writes weChatTradeNotifyQueryRespBody here, so a failed query sets no
     * new value.
     */
    fun queryWxTradeNotify(): MutableLiveData<WeChatTradeNotifyQueryRespBody> {
        apiLaunch {
            val req = WeChatTradeNotifyQueryReq()
            req.withNewPublic()

            service.queryWxTradeNotify(req).dispatchApiEvent(onSuccess = {
                weChatTradeNotifyQueryRespBody.value = it
            })
        }
        return weChatTradeNotifyQueryRespBody
    }

    // Common tracking properties describing which trade notify option was changed
    private fun commonEventPropertiesInit(
        notifyOnOff: Switch?,
        notifyBeginTime: String?,
        notifyEndTime: String?,
        mercNo: String?,
        mercNotifyOnOff: Switch?): JSONObject.() -> Unit {
        // Picks one option type by priority: notifyOnOff, then a complete begin/end time pair,
        // then mercNo with mercNotifyOnOff. For example, notifyOnOff = Switch.ON gives option type
        // 开关 and toggle true even if times are also passed. Passing only notifyBeginTime matches
        // nothing and leaves option type "" with toggle false.
        var toggleState = false
        var optionType = ""

        if (notifyOnOff != null) {
            optionType = "开关"
            toggleState = notifyOnOff == Switch.ON
        } else if (notifyBeginTime != null && notifyEndTime != null) {
            optionType = "时间"
        } else if (mercNo != null && mercNotifyOnOff != null) {
            optionType = "商户开关"
            toggleState = mercNotifyOnOff == Switch.ON
        }
        val tradeNotifyType = "微信公众号"
        // Returns a receiver lambda rather than a JSONObject, so the same properties can be
        // applied inside both tracking blocks.
        return {
            put("trade_notify_type", tradeNotifyType)
            put("option_type", optionType)
            put("toggle_state", toggleState)
        }
    }

    /**
     * Failure is reported only through the optional onFail callback. On success the response body
     * is posted to weChatTradeNotifyUpdateRespBody, and the method itself returns nothing.
     */
    fun updateWxTradeNotify(
        notifyOnOff: Switch? = null,
        notifyBeginTime: String? = null,
        notifyEndTime: String? = null,
        mercNo: String? = null,
        mercNotifyOnOff: Switch? = null,
        onFail: ((code: String, reason: String) -> Unit)? = null) {

        // Computed before apiLaunch, so both callbacks report the option type derived from the
        // arguments of this call.
        val commonJSONObjectHandle = commonEventPropertiesInit(
            notifyOnOff, notifyBeginTime, notifyEndTime, mercNo, mercNotifyOnOff)

        apiLaunch {
            val req = WeChatTradeNotifyUpdateReq()

            req.withNewPublic()
            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            } else {
                val reqParam = WeChatTradeNotifyUpdateReqParam()
                // A null Switch leaves the field null. The server can then tell fields left
                // untouched apart from fields that were set.
                reqParam.notifyOnOff = notifyOnOff?.code
                reqParam.notifyBeginTime = notifyBeginTime
                reqParam.notifyEndTime = notifyEndTime
                reqParam.mercNo = mercNo
                reqParam.mercNotifyOnOff = mercNotifyOnOff?.code

                req.reqDetail = Gson().toJson(reqParam)
            }

            // Re-sign the request now that the detail holds the parameters
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            req.signValue = null
            val jsonTree = Gson().toJsonTree(req)
            req.signValue = RequestSigner.sign(jsonTree, null)

            // On both outcomes the common properties are applied first, then action_result is
            // written as the string "true" or "false" rather than as a boolean.
            service.updateWxTradeNotify(req).dispatchApiEvent(onSuccess = {
                weChatTradeNotifyUpdateRespBody.value = it

                trackEvent("tradeNotifyOptionEvent") {
                    commonJSONObjectHandle.invoke(this)
                    put("action_result", "true")
                    put("fail_reason", "")
                }
            }, onFail = { code, reason ->
                onFail?.invoke(code, reason)

                trackEvent("tradeNotifyOptionEvent") {
                    commonJSONObjectHandle.invoke(this)
                    put("action_result", "false")
                    put("fail_reason", "$code : $reason")
                }
            })
        }

    }

}
