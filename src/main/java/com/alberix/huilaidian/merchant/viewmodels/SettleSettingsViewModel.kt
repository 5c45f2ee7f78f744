/*
 * Drives the settlement-settings screen by building, signing and sending merchant and settlement
 * requests inside apiLaunch, then posting the results to LiveData that the screen observes. Every
 * request is filled the same way. Network identity comes from local storage when the login
 * agreement flag is set. Public user fields and a version string are added next. Any body is then
 * serialized into reqDetail, and a signature is computed over the whole request as a JSON tree.
 * Requests whose params are built after that first signing are serialized and signed a second
 * time, so the final signature covers the final reqDetail. modifySettle also writes into the
 * shared settleTaObj before sending it as a tracking event.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.alberix.huilaidian.merchant.withNewPublicCallback
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.apiservice.d0settle.ModifySettleParams
import com.alberix.huilaidian.merchant.apiservice.d0settle.ModifySettleReq
import com.alberix.huilaidian.merchant.apiservice.d0settle.QueryExameReq
import com.alberix.huilaidian.merchant.apiservice.d0settle.QueryExameResp
import com.alberix.huilaidian.merchant.apiservice.d0settle.QueryTypeBody
import com.alberix.huilaidian.merchant.apiservice.d0settle.QueryTypeReq
import com.alberix.huilaidian.merchant.apiservice.mrch.DetailStoreInfoReq
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchInfoParams
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchListParams
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchListReq
import com.alberix.huilaidian.merchant.apiservice.settle.MrchNo
import com.alberix.huilaidian.merchant.authorize.AuthorizeManager
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.contract.dismissLoading
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.withNewPublic
import kotlinx.coroutines.Job
import org.json.JSONObject

class SettleSettingsViewModel : BaseViewModel() {
    /**
     * Receives the settlement account from queryMrchInfo, or an empty string when the response or
     * its settleAccount field is null.
     */
    val settleNameLive by lazy { MutableLiveData<String>() }

    /**
     * 商户列表
     */
    val mrchList by lazy { MutableLiveData<List<MrchInfo>>() }

    /**
     * Holds the coroutine of the latest loadMrchList call; each new load replaces it without
     * cancelling the previous job.
     */
    private var mrchJob: Job? = null

    /**
     * Posted with an empty string when the merchant list comes back empty or null; the value
     * itself carries no data.
     */
    val notifySettleSettingsEmpty by lazy { MutableLiveData<Any>() }

    /**
     * Pairs the type query body, which may be null, with the full review response; it is posted
     * only after the type query succeeded.
     */
    val typeAndExameResult by lazy { MutableLiveData<Pair<QueryTypeBody?, QueryExameResp>>() }

    /**
     * One-shot modifySettle result: true with an empty message on success, or false with the
     * server message on a failure that does not ask for face verification.
     */
    val modifySettleResult by lazy { OnceLiveData<Pair<Boolean, String>>() }

    /**
     * One-shot signal posted instead of modifySettleResult when a failed modify response reports
     * d0face().
     */
    val d0RequestFace by lazy { OnceLiveData<Boolean>() }

    fun isMrchListLoading(): Boolean {
        // Returns false before any load has started, because the null job falls back to false.
        return mrchJob?.isActive ?: false
    }

    fun loadMrchList() {
        mrchJob = apiLaunch {
            val mrchListReq = MrchListReq()
            // These defaults stay unless the mmkv flag login_agreement is true; a null mmkv or a
            // missing flag keeps them.
            mrchListReq.ipAddress = "192.168.1.118"
            mrchListReq.deviceId = "unknown"
            if (mmkv()?.getBoolean("login_agreement", false) == true) {
                // A null IP address from getIpAddress falls back to the same default.
                mrchListReq.ipAddress = getIpAddress() ?: "192.168.1.118"
                mrchListReq.deviceId = getDeviceId()
            }
            mrchListReq.deviceType = "0"
            val userInfo = getAppUserInfo()
            mrchListReq.withNewPublicCallback(userInfo).runOnApp()
            // The literal has no -debug part, so substringBefore returns its second argument and
            // version stays 1.0.7.
            mrchListReq.version = "1.0.7".substringBefore("-debug", "1.0.7")
            // First pass: any reqBody is moved into reqDetail as JSON and then cleared, and an
            // empty detail becomes {}, so reqDetail is non-empty when it is signed.
            mrchListReq.run {
                if (reqBody != null) {
                    reqDetail = Gson().toJson(reqBody)
                    reqBody = null
                }
                if (reqDetail.isNullOrEmpty()) {
                    reqDetail = "{}"
                }
            }
            mrchListReq.signType = "03"
            // signValue is cleared before serializing so that an earlier signature is left out of
            // the tree being signed, since Gson skips null fields by default.
            mrchListReq.signValue = null
            mrchListReq.signValue =
                RequestSigner.buildSignature(Gson().toJsonTree(mrchListReq), null)

            // Second pass: reqBody is already null after the first pass, so the else branch runs
            // and builds MrchListParams. mercBelong is 1 only when authorization is available;
            // otherwise it stays null and Gson drops it from the JSON.
            mrchListReq.run {
                if (reqBody != null) {
                    reqDetail = Gson().toJson(reqBody)
                    reqBody = null
                } else {
                    val params = MrchListParams::class.java.newInstance()
                    params.mercBelong =
                        if (AuthorizeManager.isAuthorizeAvailable()) {
                            "1"
                        } else {
                            null
                        }
                    reqDetail = Gson().toJson(params)
                }
                if (reqDetail.isNullOrEmpty()) {
                    reqDetail = "{}"
                }
            }
            // Signs again because reqDetail changed from {} to the params JSON after the first
            // signature.
            mrchListReq.signType = "03"
            mrchListReq.signValue = null
            mrchListReq.signValue =
                RequestSigner.buildSignature(Gson().toJsonTree(mrchListReq), null)
            service.mrchList(mrchListReq).dispatchApiEvent { mrchListBody ->
                val mrchInfoList = mrchListBody?.mrchInfoList ?: emptyList()
                if (mrchInfoList.isEmpty()) {
                    notifySettleSettingsEmpty.value = ""
                }
                mrchList.value = mrchInfoList
            }
        }
    }

    fun modifySettle(params: ModifySettleParams) {
        apiLaunch {
            val modifySettleReq = ModifySettleReq()
            // params go into reqBody so that the single serialization pass below turns them into
            // reqDetail; this request is signed only once.
            modifySettleReq.reqBody = params
            modifySettleReq.ipAddress = "192.168.1.118"
            modifySettleReq.deviceId = "unknown"
            if (mmkv()?.getBoolean("login_agreement", false) == true) {
                modifySettleReq.ipAddress = getIpAddress() ?: "192.168.1.118"
                modifySettleReq.deviceId = getDeviceId()
            }
            modifySettleReq.deviceType = "0"
            val userInfo = getAppUserInfo()
            modifySettleReq.withNewPublicCallback(userInfo).runOnApp()
            modifySettleReq.version = "1.0.7".substringBefore("-debug", "1.0.7")
            modifySettleReq.run {
                if (reqBody != null) {
                    reqDetail = Gson().toJson(reqBody)
                    reqBody = null
                }
                if (reqDetail.isNullOrEmpty()) {
                    reqDetail = "{}"
                }
            }
            modifySettleReq.signType = "03"
            modifySettleReq.signValue = null
            modifySettleReq.signValue =
                RequestSigner.buildSignature(Gson().toJsonTree(modifySettleReq), null)
            service.settleModifySettle(modifySettleReq).apply {
                // Tracking runs for every response before the result branches; fail_reason is
                // filled from message() even on success.
                settleTaObj.put("action_result", if (isSuccess()) "申请成功" else "申请失败")
                settleTaObj.put("fail_reason", message())
                trackEvent("settlementEvent", settleTaObj)
                // Success is checked first, then face verification, then plain failure, so exactly
                // one of the two one-shot values is posted.
                if (isSuccess()) {
                    modifySettleResult.value = true to ""
                } else if (d0face()) {
                    d0RequestFace.value = true
                } else {
                    modifySettleResult.value = false to message()
                }
            }
            // Loading is dismissed only after the response has been handled and the result posted.
            uiEvent.dismissLoading()
        }
    }

    fun queryMrchInfo(mercNo: String) {
        apiLaunch {
            val detailStoreInfoReq = DetailStoreInfoReq()
            detailStoreInfoReq.ipAddress = "192.168.1.118"
            detailStoreInfoReq.deviceId = "unknown"
            if (mmkv()?.getBoolean("login_agreement", false) == true) {
                detailStoreInfoReq.ipAddress = getIpAddress() ?: "192.168.1.118"
                detailStoreInfoReq.deviceId = getDeviceId()
            }
            detailStoreInfoReq.deviceType = "0"
            val userInfo = getAppUserInfo()
            detailStoreInfoReq.withNewPublicCallback(userInfo).runOnApp()
            detailStoreInfoReq.version = "1.0.7".substringBefore("-debug", "1.0.7")
            detailStoreInfoReq.run {
                if (reqBody != null) {
                    reqDetail = Gson().toJson(reqBody)
                    reqBody = null
                }
                if (reqDetail.isNullOrEmpty()) {
                    reqDetail = "{}"
                }
            }
            detailStoreInfoReq.signType = "03"
            detailStoreInfoReq.signValue = null
            detailStoreInfoReq.signValue =
                RequestSigner.buildSignature(Gson().toJsonTree(detailStoreInfoReq), null)

            // Second pass: with reqBody already cleared, MrchInfoParams carries mercNo into
            // reqDetail, and the request is signed again below.
            detailStoreInfoReq.run {
                if (reqBody != null) {
                    reqDetail = Gson().toJson(reqBody)
                    reqBody = null
                } else {
                    val params = MrchInfoParams::class.java.newInstance()
                    params.mercNo = mercNo
                    reqDetail = Gson().toJson(params)
                }
                if (reqDetail.isNullOrEmpty()) {
                    reqDetail = "{}"
                }
            }
            detailStoreInfoReq.signType = "03"
            detailStoreInfoReq.signValue = null
            detailStoreInfoReq.signValue =
                RequestSigner.buildSignature(Gson().toJsonTree(detailStoreInfoReq), null)
            service.storeInfoDetail(detailStoreInfoReq).dispatchApiEvent {
                val settleAccount = it?.settleAccount ?: ""
                settleNameLive.value = settleAccount
            }
        }
    }

    fun queryTypeAndExame(mrchNo: String) {
        apiLaunch {
            // The review query is awaited before the type query is started, so the two requests
            // run one after the other, not in parallel.
            val exameDef = async {
                val exameReq = QueryExameReq()
                exameReq.ipAddress = "192.168.1.118"
                exameReq.deviceId = "unknown"
                if (mmkv()?.getBoolean("login_agreement", false) == true) {
                    exameReq.ipAddress = getIpAddress() ?: "192.168.1.118"
                    exameReq.deviceId = getDeviceId()
                }
                exameReq.deviceType = "0"
                val userInfo = getAppUserInfo()
                exameReq.withNewPublicCallback(userInfo).runOnApp()
                exameReq.version = "1.0.7".substringBefore("-debug", "1.0.7")
                exameReq.run {
                    if (reqBody != null) {
                        reqDetail = Gson().toJson(reqBody)
                        reqBody = null
                    }
                    if (reqDetail.isNullOrEmpty()) {
                        reqDetail = "{}"
                    }
                }
                exameReq.signType = "03"
                exameReq.signValue = null
                exameReq.signValue =
                    RequestSigner.buildSignature(Gson().toJsonTree(exameReq), null)
                exameReq.run {
                    if (reqBody != null) {
                        reqDetail = Gson().toJson(reqBody)
                        reqBody = null
                    } else {
                        // Both queries send the same MrchNo params built from mrchNo.
                        val params = MrchNo::class.java.newInstance()
                        params.mercNo = mrchNo
                        reqDetail = Gson().toJson(params)
                    }
                    if (reqDetail.isNullOrEmpty()) {
                        reqDetail = "{}"
                    }
                }
                exameReq.signType = "03"
                exameReq.signValue = null
                exameReq.signValue =
                    RequestSigner.buildSignature(Gson().toJsonTree(exameReq), null)
                service.settleQueryExame(exameReq)
            }
            val exameApi = exameDef.await()

            // The type request repeats the review request's build, serialize and double-sign
            // steps, differing only in request class and service call.
            val typeDef = async {
                val typeReq = QueryTypeReq()
                typeReq.ipAddress = "192.168.1.118"
                typeReq.deviceId = "unknown"
                if (mmkv()?.getBoolean("login_agreement", false) == true) {
                    typeReq.ipAddress = getIpAddress() ?: "192.168.1.118"
                    typeReq.deviceId = getDeviceId()
                }
                typeReq.deviceType = "0"
                val userInfo = getAppUserInfo()
                typeReq.withNewPublicCallback(userInfo).runOnApp()
                typeReq.version = "1.0.7".substringBefore("-debug", "1.0.7")
                typeReq.run {
                    if (reqBody != null) {
                        reqDetail = Gson().toJson(reqBody)
                        reqBody = null
                    }
                    if (reqDetail.isNullOrEmpty()) {
                        reqDetail = "{}"
                    }
                }
                typeReq.signType = "03"
                typeReq.signValue = null
                typeReq.signValue =
                    RequestSigner.buildSignature(Gson().toJsonTree(typeReq), null)
                typeReq.run {
                    if (reqBody != null) {
                        reqDetail = Gson().toJson(reqBody)
                        reqBody = null
                    } else {
                        val params = MrchNo::class.java.newInstance()
                        params.mercNo = mrchNo
                        reqDetail = Gson().toJson(params)
                    }
                    if (reqDetail.isNullOrEmpty()) {
                        reqDetail = "{}"
                    }
                }
                typeReq.signType = "03"
                typeReq.signValue = null
                typeReq.signValue =
                    RequestSigner.buildSignature(Gson().toJsonTree(typeReq), null)
                service.settleQueryType(typeReq)
            }
            val typeApi = typeDef.await()
            // A failed type query is dispatched on its own and ends the call, so
            // typeAndExameResult is not posted and loading is not dismissed here.
            if (!typeApi.isSuccess()) {
                typeApi.dispatchApiEvent()
                return@apiLaunch
            }
            // a failed review query is only reported when it does not ask for face verification
            if (!exameApi.isSuccess() && !exameApi.isRequestFace()) {
                apiEvent.value = ArgumentError(exameApi.message())
            }
            // Posted even when the review query failed, so observers check exameApi themselves;
            // for example, a review failure that asks for face verification reaches the screen
            // only through this pair.
            typeAndExameResult.value = typeApi.respBody to exameApi
            // Dismissed only on the path where the type query succeeded.
            uiEvent.dismissLoading()
        }
    }

    /**
     * Created on first use and kept for the ViewModel's lifetime; each modifySettle call
     * overwrites action_result and fail_reason before the object is tracked.
     */
    val settleTaObj by lazy { JSONObject() }
}
