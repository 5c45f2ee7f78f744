/*
 * Loads the user's bound bank cards and real-name verification info and exposes them as LiveData
 * for observers. queryBankList builds two requests with the same common fields and signature
 * steps, then sends them one after the other. The real-name result is posted only on success. The
 * bank-card result goes through dispatchApiEvent, which also records the card count via
 * userOperate.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.TAUserOperationType
import com.alberix.huilaidian.merchant.apiservice.user.BankCard
import com.alberix.huilaidian.merchant.apiservice.user.BankCardsReq
import com.alberix.huilaidian.merchant.apiservice.verified.RealNameVerifiedInfo
import com.alberix.huilaidian.merchant.apiservice.verified.RealNameVerifiedReq
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.utils.userOperate

class UserBankListViewModel : BaseViewModel() {

    /**
     * 绑卡列表
     */
    val bankCards by lazy { MutableLiveData<List<BankCard>>() }

    /**
     * 实名信息
     */
    val realNameInfo by lazy { MutableLiveData<RealNameVerifiedInfo>() }

    /**
     * 更新的列表
     */
    val listRefreshLive by lazy { OnceLiveData<Boolean>() }

    /**
     * 查詢銀行卡列表和实名认证信息
     */
    fun queryBankList() {
        // Each async block is awaited right away, so the bank-card request finishes before the
        // real-name request starts; they never run in parallel.
        apiLaunch {
            val bankCardsRes = async {
                // 公共参数与签名
                val req = BankCardsReq()
                // These defaults are kept unless the stored "login_agreement" flag is true. If
                // mmkv() returns null, the comparison with true fails and the defaults stay.
                req.ipAddress = "192.168.1.118"
                req.deviceId = "unknown"
                if (mmkv()?.getBoolean("login_agreement", false) == true) {
                    // If getIpAddress returns null, the default address is put back.
                    req.ipAddress = getIpAddress() ?: "192.168.1.118"
                    req.deviceId = getDeviceId()
                }
                req.deviceType = "0"
                val info = getAppUserInfo()
                // tokenId is null when getAppUserInfo returns null.
                runOnApp {
                    req.tokenId = info?.tokenId
                }
                // substringBefore returns the fallback, here the same literal, when "-debug" is
                // absent, so the version is unchanged.
                req.version = "1.0.7".substringBefore("-debug", "1.0.7")
                // reqBody is moved into reqDetail as JSON and then cleared, so only the string
                // form reaches the signed tree.
                if (req.reqBody != null) {
                    req.reqDetail = Gson().toJson(req.reqBody)
                    req.reqBody = null
                }
                // A null or empty detail becomes "{}", so the signed tree always holds a detail
                // string.
                if (req.reqDetail.isNullOrEmpty()) {
                    req.reqDetail = "{}"
                }
                req.signType = "03"
                // signValue is cleared before toJsonTree so the signature is never computed over
                // an earlier signature.
                req.signValue = null
                val jsonTree = Gson().toJsonTree(req)
                req.signValue = RequestSigner.sign(jsonTree, null)
                service.userBanks(req)
            }.await()
            // Repeats the bank-card request steps for the real-name request.
            val realNameRes = async {
                // 公共参数与签名
                val req = RealNameVerifiedReq()
                req.ipAddress = "192.168.1.118"
                req.deviceId = "unknown"
                if (mmkv()?.getBoolean("login_agreement", false) == true) {
                    req.ipAddress = getIpAddress() ?: "192.168.1.118"
                    req.deviceId = getDeviceId()
                }
                req.deviceType = "0"
                val info = getAppUserInfo()
                runOnApp {
                    req.tokenId = info?.tokenId
                }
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
                val jsonTree = Gson().toJsonTree(req)
                req.signValue = RequestSigner.sign(jsonTree, null)
                service.getRealNameVerifiedInfo(req)
            }.await()
            // On failure realNameInfo keeps its earlier value. On success a null body becomes an
            // empty RealNameVerifiedInfo.
            if (realNameRes.isSuccess()) {
                this@UserBankListViewModel.realNameInfo.value =
                    realNameRes.respBody ?: RealNameVerifiedInfo()
            }
            // A null body or a null card list gives an empty list and a recorded count of 0.
            bankCardsRes.dispatchApiEvent { body ->

                this@UserBankListViewModel.bankCards.value = body?.bankCardList ?: emptyList()

                userOperate(TAUserOperationType.SET) {
                    put("bank_card_num", body?.bankCardList?.size ?: 0)
                }
            }
        }
    }


}
