/*
 * Requests and checks an e-sign code for a merchant number, then posts the outcome to LiveData.
 * getESignCode sends type "1". verifyESignCode sends type "2" with the entered code. Both go
 * through sendESignCode, which fills device fields and applies WithNewPublicAction to the request.
 * It then signs the request, puts the parameters in reqDetail, signs again and calls
 * service.esignCode. Each public call writes its own LiveData as a success flag paired with a
 * failure reason.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.apiservice.mrch.ESignCodeParams
import com.alberix.huilaidian.merchant.apiservice.mrch.ESignCodeReq
import com.alberix.huilaidian.merchant.apiservice.mrch.ESignCodeResp
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.WithNewPublicAction
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv

class ESignDialogViewModel : BaseViewModel() {
    /**
     * Builds and signs the request, then suspends on the service call; authCode stays null for the
     * request-code call.
     */
    private suspend fun sendESignCode(
        mrchNo: String,
        type: String,
        authCode: String? = null
    ): ESignCodeResp {
        val req = ESignCodeReq()
        // Used when device details are not collected, and also when getIpAddress returns null.
        val defaultIpAddress = "192.168.1.118"
        req.ipAddress = defaultIpAddress
        req.deviceId = "unknown"
        // Device details are only collected once the login agreement has been accepted
        if (mmkv()?.getBoolean("login_agreement", false) == true) {
            req.ipAddress = getIpAddress() ?: defaultIpAddress
            req.deviceId = getDeviceId()
        }
        req.deviceType = "0"
        val userInfo = getAppUserInfo()
        runOnApp(WithNewPublicAction(req, userInfo))
        // With no "-debug" in "1.0.7", substringBefore returns the fallback, so the version is
        // "1.0.7".
        req.version = "1.0.7".substringBefore("-debug", "1.0.7")
        // Moves any body set by WithNewPublicAction into reqDetail as JSON and clears reqBody, so
        // reqDetail is never empty when signing.
        if (req.reqBody != null) {
            req.reqDetail = Gson().toJson(req.reqBody)
            req.reqBody = null
        }
        if (req.reqDetail.isNullOrEmpty()) {
            req.reqDetail = "{}"
        }
        req.signType = "03"
        // Cleared first so the old signature is not part of the JSON tree passed to
        // buildSignature.
        req.signValue = null
        req.signValue = RequestSigner.buildSignature(Gson().toJsonTree(req), null)

        // Attach the request parameters and sign the request again
        if (req.reqBody != null) {
            req.reqDetail = Gson().toJson(req.reqBody)
            req.reqBody = null
        } else {
            req.reqDetail = Gson().toJson(ESignCodeParams().apply {
                this.type = type
                this.mrchNo = mrchNo
                this.authCode = authCode
            })
        }
        if (req.reqDetail.isNullOrEmpty()) {
            req.reqDetail = "{}"
        }
        req.signType = "03"
        req.signValue = null
        req.signValue = RequestSigner.buildSignature(Gson().toJsonTree(req), null)
        return service.esignCode(req)
    }

    /**
     * Pair of (status == "1", failure reason); on success the reason is empty.
     */
    val esignCodeResult by lazy { MutableLiveData<Pair<Boolean, String>>() }
    val verifyCodeResult by lazy { MutableLiveData<Pair<Boolean, String>>() }

    fun getESignCode(
        mrchNo: String
    ) {
        apiLaunch {
            // A null response body counts as failure because it?.status == "1" is then false.
            sendESignCode(mrchNo, "1").dispatchApiEvent(
                onFail = { _, failReason ->
                    esignCodeResult.value = false to failReason
                },
                onSuccess = {
                    esignCodeResult.value = (it?.status == "1") to ""
                }
            )
        }
    }

    fun verifyESignCode(
        mrchNo: String,
        code: String
    ) {
        apiLaunch {
            sendESignCode(mrchNo, "2", code).dispatchApiEvent(
                onSuccess = {
                    verifyCodeResult.value = Pair(it?.status == "1", "")
                },
                onFail = { _, failReason ->
                    verifyCodeResult.value = false to failReason
                }
            )
        }
    }
}
