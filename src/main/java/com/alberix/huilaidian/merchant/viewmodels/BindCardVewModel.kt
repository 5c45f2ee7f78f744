/*
 * Drives the bank-card binding screen by building and signing bind requests and looking up card
 * BIN data as the user types a card number. Both requests get the same device fields and have
 * their body moved into a JSON reqDetail string. Each is then signed over its Gson tree while
 * signValue is cleared. BIN lookups are cached per ten-digit prefix in cardBinMap, and binJobMaps
 * keeps one running fetch per prefix. Matches are published through cardBinResult, and a finished
 * bind fires bindSuccess once.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.apiservice.CardBin
import com.alberix.huilaidian.merchant.apiservice.CardBinInfoParam
import com.alberix.huilaidian.merchant.apiservice.CardBinInfoReq
import com.alberix.huilaidian.merchant.apiservice.user.BindCardReq
import com.alberix.huilaidian.merchant.apiservice.user.BindCardReqParam
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.contract.dismissLoading
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.withNewPublicCallback
import kotlinx.coroutines.Job

class BindCardVewModel : BaseViewModel() {

    /** 更新过的所有银行卡bin */
    private val cardBinMap by lazy { mutableMapOf<String, List<CardBin>>() }
    /**
     * Fetch job per ten-digit prefix, checked so a prefix that is still being fetched is not
     * requested again.
     */
    private val binJobMaps by lazy { mutableMapOf<String, Job>() }
    /**
     * First value is true only when the input was cleared (with a null bin); otherwise it is false
     * with the chosen bin.
     */
    val cardBinResult by lazy { MutableLiveData<Pair<Boolean, CardBin?>>() }
    val bindSuccess by lazy { OnceLiveData<Boolean>() }

    fun bindCard(param: BindCardReqParam) {
        apiLaunch {
            val service = service
            val req = BindCardReq()
            req.reqBody = param
            req.ipAddress = "192.168.1.118"
            req.deviceId = "unknown"
            // Real IP and device id are read only once the login agreement flag is stored as true;
            // otherwise the fixed values set just above are sent.
            val initPermission = mmkv()?.getBoolean("login_agreement", false) == true
            if (initPermission) {
                req.ipAddress = getIpAddress() ?: "192.168.1.118"
                req.deviceId = getDeviceId()
            }
            req.deviceType = "0"
            req.withNewPublicCallback(getAppUserInfo()).runOnApp()
            // The string has no "-debug" part, so this yields "1.0.7" unchanged.
            req.version = "1.0.7".substringBefore("-debug", "1.0.7")
            // The body is sent as a JSON string in reqDetail and then cleared, so only the string
            // form is part of the signed tree.
            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            }
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            // Cleared before building the tree so the signature does not cover an old signature;
            // Gson leaves out null fields by default.
            req.signValue = null
            val params = Gson().toJsonTree(req)
            req.signValue = RequestSigner.buildSignature(params, null)
            val resp = service.bindCard(req)
            // bindSuccess is set only inside dispatchApiEvent's success block.
            resp.dispatchApiEvent {
                bindSuccess.value = true
            }
        }
    }

    private fun matchCardBin(bankCardNo: String) {
        // Callers pass at least ten characters; a shorter number would throw here.
        val shortCardNo = bankCardNo.substring(0, 10)
        val cardBinList = cardBinMap[shortCardNo]
        if (cardBinList.isNullOrEmpty()) return
        // Starts from the first entry, and the loop then keeps the last entry whose binValue is a
        // prefix of the number.
        var result = cardBinList.getOrNull(0)
        cardBinList.forEach {
            // A missing binValue matches only numbers that start with ten zeros.
            val cardBinValue = it.binValue ?: "0000000000"
            if (bankCardNo.startsWith(cardBinValue)) {
                result = it
            }
        }
        cardBinResult.value = Pair(false, result)
    }

    fun queryCardBin(cardNo: String) {
        if (cardNo.isEmpty()) {
            cardBinResult.value = Pair(true, null)
            return
        }
        // With one to nine digits nothing is published, so the previous result stays shown.
        if (cardNo.length < 10) return
        val shortCardNo = cardNo.substring(0, 10)
        if (binJobMaps[shortCardNo]?.isActive == true) return
        val cardBinList = cardBinMap[shortCardNo]
        if (!cardBinList.isNullOrEmpty()) {
            matchCardBin(cardNo)
            return
        }
        binJobMaps[shortCardNo] = apiLaunch {
            val service = service
            val req = CardBinInfoReq()
            req.ipAddress = "192.168.1.118"
            req.deviceId = "unknown"
            val initPermission = mmkv()?.getBoolean("login_agreement", false) == true
            if (initPermission) {
                req.ipAddress = getIpAddress() ?: "192.168.1.118"
                req.deviceId = getDeviceId()
            }
            req.deviceType = "0"
            req.withNewPublicCallback(getAppUserInfo()).runOnApp()
            req.version = "1.0.7".substringBefore("-debug", "1.0.7")
            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            }
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            req.signValue = null
            val params = Gson().toJsonTree(req)
            req.signValue = RequestSigner.buildSignature(params, null)
            // reqBody is already null here, so the card number goes into reqDetail, and signing is
            // repeated so signValue covers this final detail.
            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            } else {
                val detail = CardBinInfoParam()
                detail.bankCardNo = cardNo
                req.reqDetail = Gson().toJson(detail)
            }
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            req.signValue = null
            val bodyParam = Gson().toJsonTree(req)
            req.signValue = RequestSigner.buildSignature(bodyParam, null)
            val resp = service.cardBinInfo(req)
            // Only successful responses are cached; an empty list is stored but is fetched again
            // next time, because the checks above treat an empty list as missing.
            if (resp.isSuccess()) {
                val result = resp.respBody?.cardBinList.orEmpty()
                cardBinMap[shortCardNo] = result
                matchCardBin(cardNo)
            }
            // Loading is dismissed once a response comes back, whether or not it succeeded.
            uiEvent.dismissLoading()
        }

    }
}
