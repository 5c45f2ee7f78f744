/*
 * Requests the face recognition SDK license from the server and hands it to the caller through a
 * single-use LiveData. The request is filled with device details, gated on the stored login
 * agreement flag, and given an empty JSON reqDetail when nothing else was set. It is then signed
 * before sending.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.LiveData
import com.alberix.huilaidian.merchant.withNewPublicCallback
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.contract.dismissLoading
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.apiservice.d0face.D0FaceSdkLicenseReq
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.mmkv

class D0FaceMainViewModel : BaseViewModel() {

    /**
     * A new OnceLiveData is returned at once and filled later, when the call started in apiLaunch
     * completes; each call sends its own request.
     */
    fun querySdkLicense(): LiveData<String> = OnceLiveData<String>().also {
        apiLaunch {
            val resp = service.d0FaceLicense(D0FaceSdkLicenseReq().run {
                ipAddress = "192.168.1.118"
                deviceId = "unknown"
                mmkv()?.takeIf { it.getBoolean("login_agreement", false) }?.let {
                    ipAddress = getIpAddress() ?: "192.168.1.118"
                    deviceId = getDeviceId()
                }
                deviceType = "0"
                val info = getAppUserInfo()
                withNewPublicCallback(info).runOnApp()
                version = "1.0.7".substringBefore("-debug")
                if (reqBody != null) {
                    reqDetail = Gson().toJson(reqBody)
                    reqBody = null
                }
                if (reqDetail.isNullOrEmpty()) {
                    reqDetail = "{}"
                }
                signType = "03"
                signValue = null
                signValue = RequestSigner.buildSignature(Gson().toJsonTree(this), null)
                this
            })
            // A missing body or license yields an empty string, so observers get an empty string
            // and not null; the loading indicator is dismissed afterwards.
            it.value = resp.respBody?.license ?: ""
            uiEvent.dismissLoading()
        }
    }
}
