/*
 * Builds, signs and sends three merchant balance requests (Wx info, cash-limit check and balance
 * user info) and publishes each result through a LiveData for screens to observe. Each request
 * goes through the same preparation: device fields, public fields via WithNewPublicAction,
 * version, reqBody folded into the reqDetail JSON string, then a signature over the request's JSON
 * tree with signValue cleared. The calls return at once and results arrive later inside apiLaunch,
 * so callers must observe the LiveData rather than read it right after calling. The cash-limit
 * check also updates the zombie-merchant LiveData before it posts its own result.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.WithNewPublicAction
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.apiservice.balance.BalanceUserInfo
import com.alberix.huilaidian.merchant.apiservice.balance.BalanceUserInfoReq
import com.alberix.huilaidian.merchant.apiservice.balance.CashLimitReq
import com.alberix.huilaidian.merchant.apiservice.balance.CashLimitReqBody
import com.alberix.huilaidian.merchant.apiservice.balance.RiskMrch
import com.alberix.huilaidian.merchant.apiservice.user.BankCard
import com.alberix.huilaidian.merchant.apiservice.wx.WxInfoReq
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.fragments.subsidies.ZombieMrchBean
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv

class WithdrawViewModel : BaseViewModel() {
    /**
     * Filled only by getBalanceUserInfo on success; the getter exposes the mutable instance, so
     * callers can write to it too.
     */
    private val userMessageData by lazy { MutableLiveData<BalanceUserInfo>() }
    fun getUserMessage(): MutableLiveData<BalanceUserInfo> = userMessageData

    private val zombieMrchBeanData by lazy { MutableLiveData<ZombieMrchBean>() }

    fun getZombieMrchBean(): MutableLiveData<ZombieMrchBean> = zombieMrchBeanData

    /**
     * Triple of (request succeeded, nickname or empty string, subscribed), written only by
     * queryWxInfo.
     */
    private val wxInfoData by lazy { MutableLiveData<Triple<Boolean, String, Boolean>>() }

    fun getWxInfo(): MutableLiveData<Triple<Boolean, String, Boolean>> = wxInfoData

    fun queryWxInfo() {
        apiLaunch {
            val apiService = service
            val req = WxInfoReq()
            val defaultIp = "192.168.1.118"
            req.ipAddress = "192.168.1.118"
            req.deviceId = "unknown"
            // device details are only collected after the login agreement was accepted
            if (mmkv()?.getBoolean("login_agreement", false) == true) {
                // If no IP can be read, the default set above is kept.
                req.ipAddress = getIpAddress() ?: defaultIp
                req.deviceId = getDeviceId()
            }
            req.deviceType = "0"
            val userInfo = getAppUserInfo()
            runOnApp(WithNewPublicAction(req, userInfo))
            // substringBefore returns the whole string when the marker is absent, so a version
            // without "-debug" passes through unchanged.
            req.version = "1.0.7".substringBefore("-debug")
            // reqBody is serialized into reqDetail and cleared, so only the string form is present
            // in the JSON tree signed below.
            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            }
            // An absent or empty body is sent as an empty JSON object rather than null.
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            // sign the request over its own JSON form
            req.signType = "03"
            // signValue is cleared before the tree is built so the signature never covers an older
            // signature.
            req.signValue = null
            val jsonTree = Gson().toJsonTree(req)
            req.signValue = RequestSigner.sign(jsonTree, null)
            val resp = apiService.queryWxInfo(req)
            if (resp.isSuccess()) {
                val respBody = resp.respBody
                // A missing body or nickname still counts as success, with an empty name and not
                // subscribed.
                val sub = respBody?.nickName ?: ""
                getWxInfo().value = Triple(true, sub, respBody?.isSubScribe() ?: false)
            } else if (resp.code() == "200020") {
                getWxInfo().value = Triple(false, "", false)
            } else {
                resp.dispatchApiEvent()
            }
        }
    }

    private val withdrawBankCardList by lazy { OnceLiveData<List<BankCard>>() }

    private val cashLimit by lazy { OnceLiveData<Triple<String, String, List<RiskMrch>?>>() }

    private fun getCashLimitData() = cashLimit

    /**
     * Returns the shared cashLimit LiveData at once and sets its value later. For example,
     * checkCashLimit(cashAmt = "100.00") sends operate "check", type "1" and cashAmt "100.00".
     */
    fun checkCashLimit(type: String = "1", cashAmt: String): LiveData<Triple<String, String, List<RiskMrch>?>> {
        apiLaunch {
            val apiService = service
            val req = CashLimitReq()
            val defaultIp = "192.168.1.118"
            req.ipAddress = "192.168.1.118"
            req.deviceId = "unknown"
            // device details are only collected after the login agreement was accepted
            if (mmkv()?.getBoolean("login_agreement", false) == true) {
                req.ipAddress = getIpAddress() ?: defaultIp
                req.deviceId = getDeviceId()
            }
            req.deviceType = "0"
            val userInfo = getAppUserInfo()
            runOnApp(WithNewPublicAction(req, userInfo))
            req.version = "1.0.7".substringBefore("-debug")
            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            }
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            req.signValue = null
            val jsonTree = Gson().toJsonTree(req)
            req.signValue = RequestSigner.sign(jsonTree, null)
            // attach the body and sign again
            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            } else {
                // reqBody was set to null in the first pass, so this branch is the one that runs
                // and builds the body from type and cashAmt.
                val reqBody = CashLimitReqBody::class.java.newInstance()
                reqBody.operate = "check"
                reqBody.cashAmt = cashAmt
                reqBody.type = type
                req.reqDetail = Gson().toJson(reqBody)
            }
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            req.signValue = null
            // This replaces the first signature, so the value sent covers the request with the
            // cash-limit body in reqDetail.
            val bodyJsonTree = Gson().toJsonTree(req)
            req.signValue = RequestSigner.sign(bodyJsonTree, null)
            val resp = apiService.actionCashLimit(req)
            // Failure toasts are suppressed, and the caller gets (code, msg, null) to handle the
            // failure itself.
            resp.dispatchApiEvent(needFailToast = false, onFail = { code, msg ->
                getCashLimitData().value = Triple(code, msg, null)
            }) { body ->
                if (body?.riskMrchFlag == "1") {
                    getCashLimitData().value = Triple("RISK", "", body.riskMrchList)
                } else {
                    val zombie = ZombieMrchBean()
                    zombie.isZombieMrch = body?.isZombieMrch() ?: false
                    zombie.zombieMrchName = body?.zombieMrchName
                    zombie.bankCardNo = body?.bankCardNo
                    zombie.bankCardName = body?.bankCardName
                    // Zombie data is posted before the empty triple, so an observer of both
                    // already has it when ("", "", null) signals a pass.
                    getZombieMrchBean().value = zombie
                    getCashLimitData().value = Triple("", "", null)
                }
            }
        }
        return getCashLimitData()
    }

    /**
     * Sent with no body, so reqDetail goes out as "{}". Errors are left to dispatchApiEvent and
     * only success updates userMessageData.
     */
    fun getBalanceUserInfo() {
        apiLaunch {
            val apiService = service
            val req = BalanceUserInfoReq()
            val defaultIp = "192.168.1.118"
            req.ipAddress = "192.168.1.118"
            req.deviceId = "unknown"
            // device details are only collected after the login agreement was accepted
            if (mmkv()?.getBoolean("login_agreement", false) == true) {
                req.ipAddress = getIpAddress() ?: defaultIp
                req.deviceId = getDeviceId()
            }
            req.deviceType = "0"
            val userInfo = getAppUserInfo()
            runOnApp(WithNewPublicAction(req, userInfo))
            req.version = "1.0.7".substringBefore("-debug")
            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            }
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            req.signValue = null
            val jsonTree = Gson().toJsonTree(req)
            req.signValue = RequestSigner.sign(jsonTree, null)

            apiService.getUserInfo(req).dispatchApiEvent(
                onSuccess = {
                    getUserMessage().value = it
                },
            )
        }
    }

    /**
     * Set and read only through setEnabled and isEnabled.
     */
    private var enabled: Boolean = false

    fun isEnabled(): Boolean = enabled

    fun setEnabled(enable: Boolean) {
        this.enabled = enable
    }
}
