/*
 * Builds a signed request for a merchant's shop and store lists, sends it and publishes the reply
 * to observers. requestShopListAndStore wraps the caller's parameters with device and version
 * fields inside apiLaunch. It moves the body into a JSON string, signs the whole request, then
 * calls the service. The result goes to multiMerInfo.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.apiservice.beans.MultiMerReq
import com.alberix.huilaidian.merchant.apiservice.beans.MultiMerReqParam
import com.alberix.huilaidian.merchant.apiservice.beans.MultiMerRespParam
import com.alberix.huilaidian.merchant.apiservice.beans.MultiStoresInfo
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.withNewPublicCallback

class SelectMerchInfoListViewModel : BaseViewModel() {

    val selectMerchInfo: OnceLiveData<MrchInfo> by lazy { OnceLiveData<MrchInfo>() }
    private val merchList by lazy { MutableLiveData<List<MrchInfo>>() }
    private val multiStoreDet by lazy { OnceLiveData<MultiStoresInfo>() }
    /**
     * Set from the reply of requestShopListAndStore, so observers get a value only after that call
     * has been made.
     */
    val multiMerInfo: OnceLiveData<MultiMerRespParam> by lazy { OnceLiveData<MultiMerRespParam>() }

    fun requestShopListAndStore(multiMerReqParam: MultiMerReqParam) {
        apiLaunch {
            val coroutineService = service
            val devRequest = MultiMerReq()
            devRequest.reqBody = multiMerReqParam
            var localHostAddress: String? = "192.168.1.118"
            // Until the agreement check below passes, this fixed address and the "unknown" device
            // id are what get sent.
            devRequest.ipAddress = localHostAddress
            devRequest.deviceId = "unknown"
            // Real IP and device id are only sent once the user accepted the login agreement
            var hasAgree:Boolean= mmkv()?.getBoolean("login_agreement",false) == true
            if (hasAgree){
                localHostAddress = getIpAddress()
                // If getIpAddress returns null, this falls back to the same fixed address.
                devRequest.ipAddress = localHostAddress ?: "192.168.1.118"
                devRequest.deviceId = getDeviceId()
            }
            devRequest.deviceType = "0"
            devRequest.withNewPublicCallback(getAppUserInfo()).runOnApp()


            //设置版本号
            val version = "1.0.7".substringBefore("-debug", "1.0.7")
            devRequest.version = version

            //设置reqDetail
            devRequest.reqBody?.apply {
                devRequest.reqDetail = Gson().toJson(this)
                devRequest.reqBody = null
            }
            // With no body the detail becomes "{}", never null or empty.
            if (devRequest.reqDetail.isNullOrEmpty()) {
                devRequest.reqDetail = "{}"
            }

            devRequest.signType = "03"
            // signValue is cleared before the tree is built, so any earlier signature is not part
            // of the signed data.
            devRequest.signValue = null
            val jsonTree = Gson().toJsonTree(devRequest)
            devRequest.signValue = RequestSigner.buildSignature(jsonTree, null)

            val result = coroutineService.shopListAndStoreList(devRequest)
            // The lambda receives the MultiMerRespParam and posts it to multiMerInfo.
            result.dispatchApiEvent {
                multiMerInfo.value = it
            }
        }
    }


}
