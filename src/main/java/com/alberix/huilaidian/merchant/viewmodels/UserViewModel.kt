/*
 * Builds a signed user-info request and publishes the server's reply to observers. queryUserInfo
 * fills device fields, applies shared public fields through withNewPublic, folds any reqBody into
 * the reqDetail JSON string, then signs the serialized request and sends it inside apiLaunch. The
 * reply lands in userInfoData, which getUserInfo exposes.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.apiservice.user.UserInfo
import com.alberix.huilaidian.merchant.apiservice.user.UserInfoReq
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.withNewPublic

class UserViewModel : BaseViewModel() {

    //用户信息
    private val userInfoData by lazy {
        MutableLiveData<UserInfo>()
    }

    fun queryUserInfo() {
        apiLaunch {
            val userInfoReq = UserInfoReq().apply {
                ipAddress = "192.168.1.118"
                deviceId = "unknown"
                // The real IP and device id are read only once the login agreement flag is stored
                // as true. A missing store or flag keeps the placeholder values set above.
                if (mmkv()?.getBoolean("login_agreement", false) == true) {
                    ipAddress = getIpAddress() ?: "192.168.1.118"
                    deviceId = getDeviceId()
                }
                deviceType = "0"
            }
            val appUserInfo = getAppUserInfo()
            runOnApp { userInfoReq.withNewPublic(appUserInfo) }
            userInfoReq.version =
                "1.0.7".substringBefore("-debug",
                    "1.0.7")

            // reqBody travels as a JSON string in reqDetail and is cleared so it is not serialized
            // twice, and an empty detail becomes "{}".
            if (userInfoReq.reqBody != null) {
                userInfoReq.reqDetail = Gson().toJson(userInfoReq.reqBody)
                userInfoReq.reqBody = null

            }
            if (userInfoReq.reqDetail.isNullOrEmpty()) {
                userInfoReq.reqDetail = "{}"

            }
            //签名时不带 signValue
            userInfoReq.signType = "03"
            // signValue is nulled so that Gson leaves it out of the tree being signed.
            userInfoReq.signValue = null
            val json = Gson().toJsonTree(userInfoReq)
            userInfoReq.signValue = RequestSigner.buildSignature(json, null)
            val apiEvent = service.queryUserInfo(userInfoReq)
            apiEvent.dispatchApiEvent {
                userInfoData.value = it
            }
        }
    }

    fun getUserInfo(): MutableLiveData<UserInfo> = userInfoData


}
