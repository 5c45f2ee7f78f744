/*
 * Fetches the user's real-name verification details and exposes them as LiveData. The request
 * carries device data, the app version and a signed JSON body, and is sent through the inherited
 * service inside apiLaunch. The response fills the three lazy LiveData fields and sets a user
 * property derived from the status.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.TAUserOperationType
import com.alberix.huilaidian.merchant.apiservice.verified.RealNameVerifiedReq
import com.alberix.huilaidian.merchant.apiservice.verified.RealNameVerifiedReqParam
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.utils.userOperate
import com.alberix.huilaidian.merchant.withNewPublicCallback

class RealNameVerifiedViewModel : BaseViewModel() {

    fun requestRealNameVerifiedInfo() = apiLaunch {
        val req = RealNameVerifiedReq().apply {
            ipAddress = "192.168.1.118"
            deviceId = "unknown"
            // Real device data is only read once the user accepted the login agreement
            if (mmkv()?.getBoolean("login_agreement", false) == true) {
                ipAddress = getIpAddress() ?: "192.168.1.118"
                deviceId = getDeviceId()
            }
            deviceType = "0"
            runOnApp(withNewPublicCallback(getAppUserInfo()))
            // substringBefore returns the whole string when "-debug" is absent, so version stays
            // "1.0.7".
            version = "1.0.7".substringBefore("-debug")
            if (reqBody != null) {
                reqDetail = Gson().toJson(reqBody)
                reqBody = null
            }
            if (reqDetail.isNullOrEmpty()) {
                reqDetail = "{}"
            }
            signType = "03"
            // Cleared before serializing so the old signature is left out of the tree being
            // signed, since Gson skips null fields by default.
            signValue = null
            val jsonTree = Gson().toJsonTree(this)
            signValue = RequestSigner.sign(jsonTree, null)
            // Fill the request detail with an empty parameter object and sign again
            if (reqBody != null) {
                reqDetail = Gson().toJson(reqBody)
                reqBody = null
            } else {
                // newInstance needs a public no-argument constructor. Its JSON replaces the detail
                // from the first pass, so the final signature covers this detail.
                reqDetail = Gson().toJson(RealNameVerifiedReqParam::class.java.newInstance())
            }
            if (reqDetail.isNullOrEmpty()) {
                reqDetail = "{}"
            }
            signType = "03"
            signValue = null
            val paramJsonTree = Gson().toJsonTree(this)
            signValue = RequestSigner.sign(paramJsonTree, null)
        }
        service.getRealNameVerifiedInfo(req).dispatchApiEvent {
            // If the response is null, all three fields are set to null.
            realName.value = it?.realName
            idCard.value = it?.idCard
            verifyStatus.value = it?.verifyStatus
            userOperate(TAUserOperationType.SET) {
                // Status "1" gets one label; any other value, including null, gets the other.
                put("celebrity_status",
                    when(it?.verifyStatus){
                        "1" -> "已实名"
                        else -> "未实名"
                    }
                )
            }
        }
    }

    /**
     * Created on first access, which may happen inside the response callback.
     */
    val realName by lazy {
        MutableLiveData<String>()
    }

    val idCard by lazy {
        MutableLiveData<String>()
    }

    val verifyStatus by lazy {
        MutableLiveData<String>()
    }
}
