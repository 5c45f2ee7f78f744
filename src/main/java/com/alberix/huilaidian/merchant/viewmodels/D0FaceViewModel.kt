/*
 * Loads a merchant's store detail and publishes its settlement account through settleNameLive.
 * queryMrchInfo builds a DetailStoreInfoReq inside apiLaunch: it fills the device fields, applies
 * the shared public fields from the app user info, and signs the request once. It then writes the
 * merchant number into reqDetail, signs again over the final fields, and calls storeInfoDetail.
 * The callback posts the account to observers.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.withNewPublic
import com.alberix.huilaidian.merchant.apiservice.mrch.DetailStoreInfoReq
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchInfoParams
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv

/**
 * @note 描述：D0人脸认证
 *
 */
class D0FaceViewModel : BaseViewModel() {

    var firstQuery: Boolean = true
    var settleAccount: String = ""
    /**
     * Created lazily on first access; it is only written from the response callback of
     * queryMrchInfo.
     */
    val settleNameLive: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    fun queryMrchInfo(mercNo: String) {
        apiLaunch {
            val req = DetailStoreInfoReq()
            req.ipAddress = "192.168.1.118"
            req.deviceId = "unknown"
            // 仅在用户同意登录协议后采集真实的IP与设备号
            val mmkv = mmkv()
            // The ?. call combined with == true treats a missing MMKV instance like a refused
            // agreement, so the placeholder values stay.
            if (mmkv?.getBoolean("login_agreement", false) == true) {
                req.ipAddress = getIpAddress() ?: "192.168.1.118"
                req.deviceId = getDeviceId()
            }

            req.deviceType = "0"
            val info = getAppUserInfo()
            runOnApp { req.withNewPublic(info) }
            req.version = "1.0.7".substringBefore("-debug")    //版本号
            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            }

            // A null or empty reqDetail is replaced by an empty JSON object, so the signed tree
            // always carries a JSON string there.
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            // signValue is cleared before toJsonTree so the new signature is not computed over an
            // older one.
            req.signValue = null
            val jsonTree = Gson().toJsonTree(req)
            req.signValue = RequestSigner.buildSignature(jsonTree, null)

            //组建业务参数
            when (req.reqBody != null) {
                true -> {
                    req.reqDetail = Gson().toJson(req.reqBody)
                    req.reqBody = null
                }
                else -> {
                    var data = MrchInfoParams()
                    data.mercNo = mercNo
                    // mercNo is the only field this code sets on the params before Gson serialises
                    // them into reqDetail.
                    req.reqDetail = Gson().toJson(data)
                }
            }
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            req.signValue = null
            val bodyJsonTree = Gson().toJsonTree(req)
            // This second signature covers the merchant params now in reqDetail and replaces the
            // one computed above.
            req.signValue = RequestSigner.buildSignature(bodyJsonTree, null)

            //请求
            service.storeInfoDetail(req).dispatchApiEvent {
                // A null response or a null settleAccount is posted as an empty string, so
                // observers never receive null from here.
                settleNameLive.value = it?.settleAccount ?: ""
            }
        }
    }

}
