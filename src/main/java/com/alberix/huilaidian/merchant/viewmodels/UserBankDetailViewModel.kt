/*
 * Builds, signs and sends requests for three operations on a user's bank card: fetching its
 * detail, setting it as the settlement card, and unbinding it. Each method runs inside apiLaunch
 * and follows the same order. It fills the common device and version fields, folds any reqBody
 * into the JSON string reqDetail and signs. It then writes the operation's own parameters into
 * reqDetail and signs again, so the final signature covers them. Results reach the screen through
 * bankCard, setCashResult or unbindCardResult.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.apiservice.user.BankCard
import com.alberix.huilaidian.merchant.apiservice.user.BankCardCashSetParams
import com.alberix.huilaidian.merchant.apiservice.user.BankCardCashSetReq
import com.alberix.huilaidian.merchant.apiservice.user.BankCardDetailReq
import com.alberix.huilaidian.merchant.apiservice.user.BankCardUnbindReq
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.contract.dismissLoading
import com.alberix.huilaidian.merchant.entities.UserInfo
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.withNewPublicCallback
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv

/**
 * 用户银行卡详情ViewModel
 */
class UserBankDetailViewModel : BaseViewModel() {

    // 银行卡信息
    val bankCard: MutableLiveData<BankCard> by lazy {
        // Holds the latest detail; a null payload on success is replaced with an empty BankCard,
        // so observers get a non-null value.
        MutableLiveData<BankCard>()
    }

    // 解绑结果单次提示
    val unbindCardResult: OnceLiveData<Boolean> by lazy {
        // Only ever set to true, and only when the unbind call succeeds.
        OnceLiveData<Boolean>()
    }

    // 设置结算卡结果
    val setCashResult: OnceLiveData<Boolean> by lazy {
        // Receives true on success and false on failure, so observers see both outcomes.
        OnceLiveData<Boolean>()
    }

    /**
     * 查询银行卡详情
     * @param bankCardId 卡ID
     */
    fun queryBankCardDetail(bankCardId: String) {
        // The whole build, sign and send sequence runs inside apiLaunch.
        this.apiLaunch {
            val publicReq = BankCardDetailReq()
            // 公共参数
            publicReq.ipAddress = "192.168.1.118"
            // These defaults are sent unless the agreement flag below is set.
            publicReq.deviceId = "unknown"
            // 仅在同意协议后获取ip及device_id
            if (mmkv()?.getBoolean("login_agreement", false) == true) {
                // A null address from getIpAddress falls back to the same default as above.
                publicReq.ipAddress = getIpAddress() ?: "192.168.1.118"
                publicReq.deviceId = getDeviceId()
            }
            publicReq.deviceType = "0"
            val userInfo: UserInfo? = getAppUserInfo()
            // userInfo may be null here and is passed on as is.
            runOnApp(publicReq.withNewPublicCallback(userInfo))
            // substringBefore returns the whole string when the delimiter is absent: "1.0.7-debug"
            // becomes "1.0.7", and "1.0.7" is unchanged.
            publicReq.version = "1.0.7".substringBefore("-debug")
            // Moves reqBody into reqDetail as JSON and clears it, so the body is not also
            // serialized as its own field.
            if (publicReq.reqBody != null) {
                publicReq.reqDetail = Gson().toJson(publicReq.reqBody)
                publicReq.reqBody = null
            }
            // Null or empty detail becomes "{}", so the signed tree always has a reqDetail value.
            if (publicReq.reqDetail.isNullOrEmpty()) {
                publicReq.reqDetail = "{}"
            }
            publicReq.signType = "03"
            // Cleared before toJsonTree; Gson skips null fields by default, so an earlier
            // signature is not part of what gets signed.
            publicReq.signValue = null
            val publicGson = Gson().toJsonTree(publicReq)
            publicReq.signValue = RequestSigner.buildSignature(publicGson, null)

            // 构建请求信息
            if (publicReq.reqBody != null) {
                publicReq.reqDetail = Gson().toJson(publicReq.reqBody)
                publicReq.reqBody = null
            } else {
                // BankCard doubles as the parameter object; only bankCardId is set.
                val params = BankCard()
                params.bankCardId = bankCardId
                publicReq.reqDetail = Gson().toJson(params)
            }
            if (publicReq.reqDetail.isNullOrEmpty()) {
                publicReq.reqDetail = "{}"
            }
            publicReq.signType = "03"
            publicReq.signValue = null
            val signGson = Gson().toJsonTree(publicReq)
            // Re-signed because reqDetail changed; the response is then dispatched, and only
            // success updates bankCard.
            publicReq.signValue = RequestSigner.buildSignature(signGson, null)
            //网络请求
            service.userBankDetail(publicReq).dispatchApiEvent(onSuccess = {
                bankCard.value = it ?: BankCard()
            })
        }
    }

    /**
     * 设置用户进件银行卡为结算卡
     * @param bankCardId 卡ID
     * @param cash true 结算卡
     */
    fun setBankCardCash(bankCardId: String, cash: Boolean) {
        // Same request building as queryBankCardDetail; only the parameters and the result
        // handling differ.
        this.apiLaunch {
            val publicReq = BankCardCashSetReq()
            // 公共参数
            publicReq.ipAddress = "192.168.1.118"
            publicReq.deviceId = "unknown"
            // 仅在同意协议后获取ip及device_id
            if (mmkv()?.getBoolean("login_agreement", false) == true) {
                publicReq.ipAddress = getIpAddress() ?: "192.168.1.118"
                publicReq.deviceId = getDeviceId()
            }
            publicReq.deviceType = "0"
            val userInfo: UserInfo? = getAppUserInfo()
            runOnApp(publicReq.withNewPublicCallback(userInfo))
            publicReq.version = "1.0.7".substringBefore("-debug")
            if (publicReq.reqBody != null) {
                publicReq.reqDetail = Gson().toJson(publicReq.reqBody)
                publicReq.reqBody = null
            }
            if (publicReq.reqDetail.isNullOrEmpty()) {
                publicReq.reqDetail = "{}"
            }
            publicReq.signType = "03"
            publicReq.signValue = null
            val publicGson = Gson().toJsonTree(publicReq)
            publicReq.signValue = RequestSigner.buildSignature(publicGson, null)

            // 构建请求信息
            if (publicReq.reqBody != null) {
                publicReq.reqDetail = Gson().toJson(publicReq.reqBody)
                publicReq.reqBody = null
            } else {
                val params = BankCardCashSetParams()
                params.bankCardId = bankCardId
                // Maps the flag to strings: cash true sends "1", false sends "0".
                params.cashFlag = if (cash) "1" else "0"
                publicReq.reqDetail = Gson().toJson(params)
            }
            if (publicReq.reqDetail.isNullOrEmpty()) {
                publicReq.reqDetail = "{}"
            }
            publicReq.signType = "03"
            publicReq.signValue = null
            val signGson = Gson().toJsonTree(publicReq)
            // Signature now covers the parameters built just above.
            publicReq.signValue = RequestSigner.buildSignature(signGson, null)
            //网络请求
            val resp = service.userBankCashSet(publicReq)
            // Loading is dismissed before branching, so it clears on both success and failure.
            uiEvent.dismissLoading()
            if (resp.isSuccess()) {
                setCashResult.value = true
            } else {
                // The error is passed to dispatchApiEvent first; then false is posted.
                resp.dispatchApiEvent()
                setCashResult.value = false
            }
        }
    }

    /**
     * 解绑银行卡
     * @param bankCardId 卡ID
     */
    fun unbindBankCard(bankCardId: String) {
        // Same request building as queryBankCardDetail; only a successful response is reported.
        this.apiLaunch {
            val publicReq = BankCardUnbindReq()
            // 公共参数
            publicReq.ipAddress = "192.168.1.118"
            publicReq.deviceId = "unknown"
            // 仅在同意协议后获取ip及device_id
            if (mmkv()?.getBoolean("login_agreement", false) == true) {
                publicReq.ipAddress = getIpAddress() ?: "192.168.1.118"
                publicReq.deviceId = getDeviceId()
            }
            publicReq.deviceType = "0"
            val userInfo: UserInfo? = getAppUserInfo()
            runOnApp(publicReq.withNewPublicCallback(userInfo))
            publicReq.version = "1.0.7".substringBefore("-debug")
            if (publicReq.reqBody != null) {
                publicReq.reqDetail = Gson().toJson(publicReq.reqBody)
                publicReq.reqBody = null
            }
            if (publicReq.reqDetail.isNullOrEmpty()) {
                publicReq.reqDetail = "{}"
            }
            publicReq.signType = "03"
            publicReq.signValue = null
            val publicGson = Gson().toJsonTree(publicReq)
            publicReq.signValue = RequestSigner.buildSignature(publicGson, null)

            // 构建请求信息
            if (publicReq.reqBody != null) {
                publicReq.reqDetail = Gson().toJson(publicReq.reqBody)
                publicReq.reqBody = null
            } else {
                // Sends the same card-id-only BankCard payload as the detail query.
                val params = BankCard()
                params.bankCardId = bankCardId
                publicReq.reqDetail = Gson().toJson(params)
            }
            if (publicReq.reqDetail.isNullOrEmpty()) {
                publicReq.reqDetail = "{}"
            }
            publicReq.signType = "03"
            publicReq.signValue = null
            val signGson = Gson().toJsonTree(publicReq)
            // After this final signature the request goes out, and only success posts true to
            // unbindCardResult.
            publicReq.signValue = RequestSigner.buildSignature(signGson, null)
            //网络请求
            service.userBankUnbind(publicReq).dispatchApiEvent(onSuccess = {
                unbindCardResult.value = true
            })
        }
    }
}
