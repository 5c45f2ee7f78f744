/*
 * Backs a settings screen: it shows the installed version name, fetches remote version info and
 * logs the user out, publishing each result through a LiveData field that the screen observes.
 * Both network calls build their request the same way inside apiLaunch. They fill in device and
 * user fields, move any reqBody into reqDetail as JSON, turn an empty detail into an empty JSON
 * object, then sign the serialized request before sending it. Responses go through
 * dispatchApiEvent, and its callback writes the LiveData value.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.apiservice.VersionBody
import com.alberix.huilaidian.merchant.apiservice.VersionParam
import com.alberix.huilaidian.merchant.apiservice.VersionReq
import com.alberix.huilaidian.merchant.apiservice.user.LogoutReq
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.getAppUserInfoOrEmpty
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.utils.CommUtils
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv

class SettingsViewModel : BaseViewModel() {

    /**
     * Created on first access and filled by loadVersionName.
     */
    val curVersionNumber by lazy { MutableLiveData<String>() }

    val remoteVersionInfo by lazy { MutableLiveData<VersionBody>() }

    /**
     * Set to true after a server logout and also when no server call is needed.
     */
    val logoutResult by lazy { OnceLiveData<Boolean>() }

    fun checkRemoteVersion() {
        apiLaunch {
            val req = VersionReq()
            req.ipAddress = "192.168.1.118"
            req.deviceId = "unknown"
            // real device data is only sent once the user accepted the login agreement
            if (mmkv()?.getBoolean("login_agreement", false) == true) {
                req.ipAddress = getIpAddress() ?: "192.168.1.118"
                req.deviceId = getDeviceId()
            }
            req.deviceType = "0"
            val info = getAppUserInfo()
            runOnApp { req.tokenId = info?.tokenId }
            // The string has no -debug suffix, so substringBefore returns it whole, giving 1.0.7.
            req.version = "1.0.7".substringBefore("-debug")
            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            }
            // An empty detail is replaced so the signed JSON always carries a reqDetail string.
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            // the signature is computed over the request without its own sign value
            req.signValue = null
            val headerTree = Gson().toJsonTree(req)
            req.signValue = RequestSigner.sign(headerTree, null)
            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            } else {
                // newInstance needs a public no-argument constructor on VersionParam and throws if
                // there is none.
                req.reqDetail = Gson().toJson(VersionParam::class.java.newInstance().apply {
                    clientType = "1"
                    platformCode = "01"
                })
            }
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            // Signing again after reqDetail holds the serialized VersionParam makes signValue
            // cover the body that is actually sent.
            req.signType = "03"
            req.signValue = null
            val jsonTree = Gson().toJsonTree(req)
            req.signValue = RequestSigner.sign(jsonTree, null)
            val raw = service.checkVersionNew(req)
            raw.dispatchApiEvent {
                // Assigning value directly requires this callback to run on the main thread.
                remoteVersionInfo.value = it
            }
        }
    }

    fun loadVersionName() {
        curVersionNumber.value = CommUtils.getVersionName(runOnApp())
    }

    fun logout() {
        val userInfo = getAppUserInfoOrEmpty()
        // A server call is made only for a user with a token who is checked in; otherwise logout
        // completes locally at once.
        if (userInfo.tokenId.isNotEmpty() && userInfo.isCheckedIn) {
            apiLaunch {
                val req = LogoutReq()
                req.ipAddress = "192.168.1.118"
                req.deviceId = "unknown"
                if (mmkv()?.getBoolean("login_agreement", false) == true) {
                    req.ipAddress = getIpAddress() ?: "192.168.1.118"
                    req.deviceId = getDeviceId()
                }
                req.deviceType = "0"
                val info = getAppUserInfo()
                runOnApp { req.tokenId = info?.tokenId }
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
                val raw = service.logout(req)
                // logoutResult is set only inside this callback, so the screen gets no result
                // unless dispatchApiEvent invokes it.
                raw.dispatchApiEvent { logoutResult.value = true }
            }
            // Returning here stops the immediate true below from firing before the server replies.
            return
        }
        logoutResult.value = true
    }
}
