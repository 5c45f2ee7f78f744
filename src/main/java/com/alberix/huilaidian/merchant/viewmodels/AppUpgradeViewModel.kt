/*
 * Checks for newer versions of the app and of its applets. Each check builds a signed request,
 * sends it through the shared service, and publishes a successful response body to an OnceLiveData
 * field for observers. Both methods follow the same steps: fill in device and user fields, set the
 * version, serialize the request detail, clear and recompute the signature, send, then dismiss
 * loading. They share one job handle; checkVersion skips while it is active, but
 * checkAppletsVersion always starts and replaces it.
 */
package com.alberix.huilaidian.merchant.viewmodels

import com.elvishew.xlog.XLog
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.apiservice.VersionBody
import com.alberix.huilaidian.merchant.apiservice.VersionParam
import com.alberix.huilaidian.merchant.apiservice.VersionReq
import com.alberix.huilaidian.merchant.apiservice.VersionResp
import com.alberix.huilaidian.merchant.apiservice.appupdate.AppletsReq
import com.alberix.huilaidian.merchant.apiservice.appupdate.AppletsReqList
import com.alberix.huilaidian.merchant.apiservice.appupdate.AppletsResp
import com.alberix.huilaidian.merchant.apiservice.appupdate.AppletsRespList
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.contract.dismissLoading
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.entities.UserInfo
import com.alberix.huilaidian.merchant.withNewPublicCallback
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

class AppUpgradeViewModel : BaseViewModel() {
    val versionBody: OnceLiveData<VersionBody> by lazy { OnceLiveData<VersionBody>() }
    val appletsBody: OnceLiveData<AppletsRespList> by lazy { OnceLiveData<AppletsRespList>() }

    /**
     * Holds the handle of the most recent check from either method. Only checkVersion reads it, to
     * avoid overlapping runs.
     */
    private var upgradeJob: Job? = null

    fun checkAppletsVersion(appletsReqList: AppletsReqList) {
        XLog.i("检查小程序版本更新")
        upgradeJob = apiLaunch {
            val req = AppletsReq()
            // These defaults stay unless the stored login agreement flag is true. A missing mmkv
            // store or a false flag keeps them, and a null IP lookup falls back to the default.
            req.ipAddress = "192.168.1.118"
            req.deviceId = "unknown"
            if (mmkv()?.getBoolean("login_agreement", false) == true) {
                req.ipAddress = getIpAddress() ?: "192.168.1.118"
                req.deviceId = getDeviceId()
            }
            req.deviceType = "0"
            val userInfo: UserInfo? = getAppUserInfo()
            req.withNewPublicCallback(userInfo).runOnApp()
            // substringBefore returns the whole string when the delimiter is missing, so "1.0.7"
            // stays "1.0.7", while "1.0.7-debug" would become "1.0.7".
            req.version = "1.0.7".substringBefore("-debug")
            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            }
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            // The signature is cleared before serializing because Gson omits null fields by
            // default, so the signed tree never contains an earlier signature.
            req.signValue = null
            val jsonTree: JsonElement = Gson().toJsonTree(req)
            req.signValue = RequestSigner.sign(jsonTree, null)
            // Fill the request detail from the body and sign the request again
            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            } else {
                // The block above leaves reqBody null, so this branch normally supplies the
                // detail. It is a fresh AppletsReqList made by reflection, which needs a no-arg
                // constructor, and it carries only the caller's applet id list.
                req.reqDetail = Gson().toJson(AppletsReqList::class.java.newInstance().apply {
                    appletsIdList = appletsReqList.appletsIdList
                })
            }
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            // Clearing again discards the first signature, so the value that is sent covers the
            // final reqDetail.
            req.signValue = null
            val bodyJsonTree: JsonElement = Gson().toJsonTree(req)
            req.signValue = RequestSigner.sign(bodyJsonTree, null)
            val resp: AppletsResp = service.appletsVersion(req)
            // Loading is dismissed once a response arrives and before the success check, so a
            // failed response also hides it.
            uiEvent.dismissLoading()
            val respBody = resp.respBody
            // A failed or body-less response leaves appletsBody unchanged, so observers get no
            // event.
            if (respBody != null && resp.isSuccess()) {
                appletsBody.value = respBody
            }
        }
    }

    fun checkVersion() {
        // Returns early while any check is still running, including an applets check, because both
        // share upgradeJob.
        if (upgradeJob?.isActive == true) return
        XLog.i("检查版本更新")
        upgradeJob = apiLaunch {
            // The job stays active during this three-second wait, so the guard above drops
            // repeated calls made in that window.
            delay(3000)
            val req = VersionReq()
            req.ipAddress = "192.168.1.118"
            req.deviceId = "unknown"
            if (mmkv()?.getBoolean("login_agreement", false) == true) {
                req.ipAddress = getIpAddress() ?: "192.168.1.118"
                req.deviceId = getDeviceId()
            }
            req.deviceType = "0"
            val userInfo: UserInfo? = getAppUserInfo()
            req.withNewPublicCallback(userInfo).runOnApp()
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
            val jsonTree: JsonElement = Gson().toJsonTree(req)
            req.signValue = RequestSigner.sign(jsonTree, null)
            // Fill the request detail from the body and sign the request again
            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            } else {
                // The detail comes from a new VersionParam with fixed client and platform codes.
                req.reqDetail = Gson().toJson(VersionParam::class.java.newInstance().apply {
                    clientType = "1"
                    platformCode = "01"
                })
            }
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            req.signValue = null
            val bodyJsonTree: JsonElement = Gson().toJsonTree(req)
            req.signValue = RequestSigner.sign(bodyJsonTree, null)
            val resp: VersionResp = service.checkVersionNew(req)
            uiEvent.dismissLoading()
            val respBody = resp.respBody
            if (respBody != null && resp.isSuccess()) {
                versionBody.value = respBody
            }
        }
    }
}
