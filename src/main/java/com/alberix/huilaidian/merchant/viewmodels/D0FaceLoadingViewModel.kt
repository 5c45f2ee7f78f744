/*
 * Submits captured face data for same-day settlement approval, then polls the merchant's review
 * status until the server reports a final outcome. Both requests are built the same way: default
 * device fields, the real IP and device ID only when the stored login agreement flag is set, a
 * JSON reqDetail, and a signature computed over the serialized request. The final outcome goes to
 * d0FaceResult as a success flag paired with a message. d0FaceProcess is raised once if the wait
 * passes 30 seconds, and the loading indicator is dismissed whenever a result is posted.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.alberix.huilaidian.merchant.withNewPublicCallback
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.apiservice.d0face.D0FaceApproveParams
import com.alberix.huilaidian.merchant.apiservice.d0face.D0FaceApproveReq
import com.alberix.huilaidian.merchant.apiservice.d0settle.QueryExameReq
import com.alberix.huilaidian.merchant.apiservice.settle.MrchNo
import com.alberix.huilaidian.merchant.contract.dismissLoading
import com.alberix.huilaidian.merchant.fragments.d0settle.FaceStatus
import com.alberix.huilaidian.merchant.fragments.d0settle.MercFlag
import com.alberix.huilaidian.merchant.fragments.d0settle.TranFlag
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.mmkv
import kotlinx.coroutines.delay

class D0FaceLoadingViewModel : BaseViewModel() {

    /**
     * Carries the final outcome. The first value is true only when both the merchant and
     * transaction flags report success, and the second holds the failure message, or an empty
     * string on success.
     */
    val d0FaceResult by lazy { MutableLiveData<Pair<Boolean, String>>() }
    /**
     * Stays null until the flow has run for at least 30 seconds, then becomes true once; nothing
     * here resets it.
     */
    val d0FaceProcess by lazy { MutableLiveData<Boolean>() }

    /**
     * A null faceData skips the approval call and starts polling at once, so an already submitted
     * review can be watched without sending face data again.
     */
    fun submitDatAndQuery(mrchNo: String, faceData: String?) {
        apiLaunch {
            // Taken before the approval call, so the 30-second threshold counts the approval round
            // trip as well as the polling.
            val startTime = System.currentTimeMillis()
            if (faceData != null) {
                val resp = service.d0FaceApprove(D0FaceApproveReq().run {
                    ipAddress = "192.168.1.118"
                    deviceId = "unknown"
                    // The device IP and ID replace the defaults only when the stored
                    // login_agreement flag is true; a missing IP falls back to the default
                    // address.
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
                    // This first signature covers the request before the face parameters go into
                    // reqDetail, and the one below replaces it.
                    signValue = RequestSigner.buildSignature(Gson().toJsonTree(this), null)

                    if (reqBody != null) {
                        reqDetail = Gson().toJson(reqBody)
                        reqBody = null
                    } else {
                        // With no reqBody, reqDetail becomes the JSON of a fresh params object
                        // carrying the face data and merchant number.
                        reqDetail = Gson().toJson(D0FaceApproveParams::class.java.newInstance().apply {
                            this.faceData = faceData
                            mercNo = mrchNo
                        })
                    }
                    if (reqDetail.isNullOrEmpty()) {
                        reqDetail = "{}"
                    }
                    signType = "03"
                    signValue = null
                    // Recomputed once reqDetail is final, with signValue cleared first so the
                    // earlier signature is not part of the signed tree.
                    signValue = RequestSigner.buildSignature(Gson().toJsonTree(this), null)
                    this
                })
                // A rejected approval ends the flow with the server's message, and no polling
                // happens.
                if (!resp.isSuccess()) {
                    d0FaceResult.value = Pair(false, resp.message())
                    uiEvent.dismissLoading()
                    return@apiLaunch
                }
            }
            // poll the review status every 5 seconds until it succeeds or fails
            while (true) {
                val resp = service.settleQueryExame(QueryExameReq().run {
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

                    if (reqBody != null) {
                        reqDetail = Gson().toJson(reqBody)
                        reqBody = null
                    } else {
                        // The status query sends only the merchant number.
                        reqDetail = Gson().toJson(MrchNo::class.java.newInstance().apply {
                            mercNo = mrchNo
                        })
                    }
                    if (reqDetail.isNullOrEmpty()) {
                        reqDetail = "{}"
                    }
                    signType = "03"
                    signValue = null
                    signValue = RequestSigner.buildSignature(Gson().toJsonTree(this), null)

                    this
                })
                val body = resp.respBody
                // A failed call or an empty body counts as not yet decided, so the loop waits and
                // asks again instead of reporting an error.
                if (resp.isSuccess() && body != null) {
                    // Success needs both flags; faceStatus alone never completes the flow.
                    if (body.mercFlag == MercFlag.SUCCESS.value && body.tranFlag == TranFlag.SUCCESS.value) {
                        d0FaceResult.value = Pair(true, "")
                        uiEvent.dismissLoading()
                        break
                    }
                    // Any one of the three failure markers ends polling. They are checked only
                    // after the success test, so a response with both flags successful wins even
                    // if faceStatus reports failure.
                    if (body.mercFlag == MercFlag.FAIL.value
                        || body.tranFlag == TranFlag.FAIL.value
                        || body.faceStatus == FaceStatus.FAIL.value
                    ) {
                        // The server message is preferred; otherwise the description of the first
                        // failing marker is used, in the order merchant, transaction, face. For
                        // example, a transaction failure with a null respMsg yields
                        // TranFlag.FAIL.desc.
                        val msg = body.respMsg ?: if (body.mercFlag == MercFlag.FAIL.value) MercFlag.FAIL.desc else if (body.tranFlag == TranFlag.FAIL.value) TranFlag.FAIL.desc else if (body.faceStatus == FaceStatus.FAIL.value) FaceStatus.FAIL.desc else ""
                        d0FaceResult.value = Pair(false, msg)
                        uiEvent.dismissLoading()
                        break
                    }
                }
                val currTime = System.currentTimeMillis()
                // The null check lets this fire only once. For example, polling every 5 s plus
                // request time from a start of 0, the first check at or past 30000 ms sets it.
                if (d0FaceProcess.value == null && currTime - startTime >= 30_000) {
                    d0FaceProcess.value = true
                }
                // The wait comes after the check, so each query goes out right after the previous
                // delay; the loop leaves only through the two breaks above.
                delay(5000L)
            }
        }
    }
}
