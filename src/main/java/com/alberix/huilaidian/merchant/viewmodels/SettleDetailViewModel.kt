/*
 * Requests one settlement flow by cash number and publishes the reply through LiveData.
 * querySingleFlow fills the device and version fields, serializes any body into reqDetail and
 * signs. It then writes the cashNo parameters into reqDetail and signs again, so the final
 * signature covers them. The request and the result dispatch run inside apiLaunch, and the result
 * lands in settleFlowDetail.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.alberix.huilaidian.merchant.withNewPublicCallback
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.apiservice.d0settle.SettleSingleFlowBody
import com.alberix.huilaidian.merchant.apiservice.d0settle.SettleSingleFlowParams
import com.alberix.huilaidian.merchant.apiservice.d0settle.SettleSingleFlowReq
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv

class SettleDetailViewModel : BaseViewModel() {

    /**
     * Receives an empty SettleSingleFlowBody rather than null when the reply has no body.
     */
    val settleFlowDetail by lazy { MutableLiveData<SettleSingleFlowBody>() }

    fun querySingleFlow(cashNo: String) {
        apiLaunch {
            val reqv =
                SettleSingleFlowReq().apply {
                    ipAddress = "192.168.1.118"
                    deviceId = "unknown"
                    // A null mmkv() compares unequal to true, so the default device fields stay
                    // unless the agreement flag is stored as true.
                    if (mmkv()?.getBoolean("login_agreement", false) == true) {
                        ipAddress = getIpAddress() ?: "192.168.1.118" //获取的IP地址可能为null
                        deviceId = getDeviceId()
                    }
                    deviceType = "0"
                    val info = getAppUserInfo()
                    withNewPublicCallback(info).runOnApp()
                    // substringBefore returns its second argument when "-debug" is absent, so a
                    // literal without that suffix passes through unchanged.
                    version = "1.0.7".substringBefore("-debug", "1.0.7")
                    if (reqBody != null) {
                        reqDetail = Gson().toJson(reqBody)
                        reqBody = null
                    }
                    if (reqDetail.isNullOrEmpty()) {
                        reqDetail = "{}"
                    }
                    signType = "03"
                    // Gson skips null fields by default, so clearing signValue keeps a stale
                    // signature out of the signed tree.
                    signValue = null//先赋值为null之后改为签名
                    val jsonTree = Gson().toJsonTree(this)
                    signValue = RequestSigner.buildSignature(jsonTree, null)
                    //追加body
                    if (reqBody != null) {
                        reqDetail = Gson().toJson(reqBody)
                        reqBody = null
                    } else {
                        // newInstance needs a no-argument constructor on SettleSingleFlowParams,
                        // or it throws.
                        val params = SettleSingleFlowParams::class.java.newInstance().apply {
                            this.cashNo = cashNo
                        }
                        reqDetail = Gson().toJson(params)
                    }
                    if (reqDetail.isNullOrEmpty()) {
                        reqDetail = "{}"
                    }
                    // 加入body后重新签名
                    signType = "03"
                    signValue = null
                    // Re-signing after reqDetail holds the cashNo parameters makes the sent
                    // signature match the final body.
                    val detailJsonTree = Gson().toJsonTree(this)
                    signValue = RequestSigner.buildSignature(detailJsonTree, null)
                }
            val res = service.querySingleFlow(reqv)
            res.dispatchApiEvent {
                settleFlowDetail.value = it ?: SettleSingleFlowBody()
            }
        }
    }

}
