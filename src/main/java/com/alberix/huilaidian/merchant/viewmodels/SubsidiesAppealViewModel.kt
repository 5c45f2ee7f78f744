/*
 * Sends merchant appeal requests through service.operMercAppeal2 and posts the results to
 * observers through LiveData. One method commits an appeal and the other queries one by merchant
 * number. Each builds a MercAppealReq2 the same way: fill the device fields, serialize the payload
 * into reqDetail as a JSON string, clear signValue, then sign the Gson tree of the whole request
 * with RequestSigner. Both calls run inside apiLaunch, and dispatchApiEvent passes a successful
 * result to appealCommitResult or mercAppealResp2Param.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.apiservice.mrch.MercAppealInfo
import com.alberix.huilaidian.merchant.apiservice.mrch.MercAppealReq2
import com.alberix.huilaidian.merchant.apiservice.mrch.MercAppealReq2Param
import com.alberix.huilaidian.merchant.apiservice.mrch.MercAppealResp2Param
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.contract.dismissLoading
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.withNewPublic

class SubsidiesAppealViewModel : BaseViewModel() {

    val mercAppealInfo by lazy { MutableLiveData<MercAppealInfo>() }
    val mercAppealResp2Param by lazy { MutableLiveData<MercAppealResp2Param>() }
    val appealCommitResult by lazy { OnceLiveData<Boolean>() }

    /**
     * Changes the caller's info object: it marks it as a commit and nulls each appeal file's
     * fileUri, which Gson then leaves out of reqDetail by default.
     */
    fun commitMercAppealInfo2(info: MercAppealReq2Param) {
        info.operType = "commit"
        info.appealFiles?.forEach { it.fileUri = null }

        apiLaunch {

            val resp = service.operMercAppeal2(
                MercAppealReq2().apply {
                    reqBody = info
                    ipAddress = "192.168.1.118"
                    deviceId = "unknown"
                    // The real IP and device id are read only when the stored login_agreement flag
                    // is true; otherwise the placeholder values set just above are sent.
                    if(mmkv()?.getBoolean("login_agreement", false) == true){
                        ipAddress = getIpAddress() ?: "192.168.1.118"
                        deviceId = getDeviceId()
                    }
                    deviceType = "0"

                    val userInfo =getAppUserInfo()
                    runOnApp {
                        withNewPublic(userInfo)
                    }

                    // substringBefore returns the whole string when "-debug" is absent, so
                    // "x-debug" becomes "x" and "x" stays "x".
                    version = "1.0.7".let { versionName ->
                        versionName.substringBefore("-debug")
                    }

                    // Moves the payload into reqDetail as a JSON string and drops reqBody, so the
                    // payload appears only once in the signed tree.
                    if(reqBody != null){
                        reqDetail = Gson().toJson(reqBody)
                        reqBody = null
                    }

                    if(reqDetail.isNullOrEmpty()) reqDetail = "{}"

                    signType = "03"
                    // Clearing signValue first keeps any earlier signature out of the tree,
                    // because Gson omits null fields by default.
                    signValue = null

                    val jsonTree = Gson().toJsonTree(this)
                    signValue =
                        RequestSigner.buildSignature(jsonTree, null)

                }
            )

            // appealCommitResult is set to true only on success; nothing in this method sets it to
            // false.
            resp.dispatchApiEvent(
                onSuccess = {

                    appealCommitResult.value = true

                },
            )

        }

    }

    /**
     * On success, dismisses the loading indicator and posts the response, or an empty
     * MercAppealResp2Param when the response is null.
     */
    fun queryMercAppealInfo2(mercNo: String) {

        apiLaunch {

            val resp = service.operMercAppeal2(
                MercAppealReq2().apply {
                    ipAddress = "192.168.1.118"
                    deviceId = "unknown"
                    if (mmkv()?.getBoolean("login_agreement", false) == true) {
                        ipAddress = getIpAddress() ?: "192.168.1.118"
                        deviceId = getDeviceId()
                    }
                    deviceType = "0"

                    val userInfo = getAppUserInfo()
                    runOnApp {
                        withNewPublic(userInfo)
                    }

                    version = "1.0.7".let { versionName ->
                        versionName.substringBefore("-debug")
                    }

                    if (reqBody != null) {
                        reqDetail = Gson().toJson(reqBody)
                        reqBody = null
                    }

                    if (reqDetail.isNullOrEmpty()) reqDetail = "{}"

                    signType = "03"
                    signValue = null
                    // This first signature covers whatever reqDetail holds at this point, and the
                    // assignment below replaces it.
                    val jsonTree = Gson().toJsonTree(this@apply)

                    signValue =
                        RequestSigner.buildSignature(jsonTree, null)

                    // Attach the query body and sign the request again
                    if (reqBody != null) {
                        reqDetail = Gson().toJson(reqBody)
                        reqBody = null
                    } else {
                        // With no reqBody, the query payload is built here as a new
                        // MercAppealReq2Param carrying operType "query" and the given mercNo.
                        reqDetail = Gson().toJson(MercAppealReq2Param::class.java.newInstance().apply {
                            operType = "query"
                            this@apply.mercNo = mercNo
                        })
                    }

                    if(reqDetail.isNullOrEmpty()) reqDetail = "{}"

                    signType = "03"
                    // Only this second signature, computed over the request that carries the query
                    // reqDetail, is the one sent.
                    signValue = null

                    val jsonTree2 = Gson().toJsonTree(this)
                    signValue =
                        RequestSigner.buildSignature(jsonTree2, null)

                }
            )

            resp.dispatchApiEvent(onSuccess = {

                uiEvent.dismissLoading()

                mercAppealResp2Param.value = it ?: MercAppealResp2Param()

            })


        }

    }

}
