/*
 * Fetches one day's bill detail and exposes the response body through dayBillDetailRespBody.
 * getDayBillDetail runs inside apiLaunch and builds a DayBillDetailReq. It sets the device fields,
 * using real values only when the login_agreement flag is stored as true. It adds the public
 * fields, normalises reqDetail and signs. It then puts the bill date into reqDetail, signs again
 * and calls getDayBillDetail on the service, passing the response body to the LiveData.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.withNewPublic
import com.alberix.huilaidian.merchant.apiservice.balance.DayBillDetailReq
import com.alberix.huilaidian.merchant.apiservice.balance.DayBillDetailReqParam
import com.alberix.huilaidian.merchant.apiservice.balance.DayBillDetailRespBody
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv

class DayBillDetailViewModel : BaseViewModel() {

    /**
     * Lazily created holder for the response body. Observers get whatever the callback passes,
     * including null.
     */
    val dayBillDetailRespBody: MutableLiveData<DayBillDetailRespBody> by lazy { MutableLiveData<DayBillDetailRespBody>() }

    /**
     * date may be null; it is copied into billDate without checking, and Gson leaves null fields
     * out by default.
     */
    fun getDayBillDetail(date: String?) {
        apiLaunch {
            val req = DayBillDetailReq()
            req.ipAddress = "192.168.1.118"
            req.deviceId = "unknown"
            // 仅在用户同意登录协议后采集真实的IP与设备号
            val mmkv = mmkv()
            // Without a stored true flag, the request keeps the placeholder IP and the "unknown"
            // device id.
            if (mmkv?.getBoolean("login_agreement", false) == true) {
                // If getIpAddress returns null, the placeholder IP is used again, so ipAddress is
                // never null.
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

            // Signing expects a non-empty reqDetail, so an absent body becomes the string "{}".
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            // Clearing signValue keeps the previous signature out of the JSON tree that is signed
            // next.
            req.signValue = null
            val jsonTree = Gson().toJsonTree(req)
            req.signValue = RequestSigner.buildSignature(jsonTree, null)

            when (req.reqBody != null) {
                true -> {
                    req.reqDetail = Gson().toJson(req.reqBody)
                    req.reqBody = null
                }
                else -> {
                    var data = DayBillDetailReqParam()
                    data.billDate = date
                    // reqDetail holds the params as a JSON string, not as a nested object, when
                    // the request is serialised.
                    req.reqDetail = Gson().toJson(data)
                }
            }
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            req.signValue = null
            val bodyJsonTree = Gson().toJsonTree(req)
            // The request is signed again after reqDetail changed, so the sent signature matches
            // the final fields.
            req.signValue = RequestSigner.buildSignature(bodyJsonTree, null)

            //请求
            service.getDayBillDetail(req).dispatchApiEvent {
                // The response body is posted unchanged, with no null check.
                dayBillDetailRespBody.value = it
            }
        }
    }

}
