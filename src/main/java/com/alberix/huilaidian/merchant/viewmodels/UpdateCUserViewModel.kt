/*
 * Builds, signs and sends a save-customer request, and reports completion through saveResult.
 * Inside apiLaunch, saveCustomerInfo fills a SaveCustomerReq and moves the customer body into a
 * JSON string. It then signs the Gson tree of the whole request with RequestSigner, calls
 * service.saveCustomer and sets saveResult from the dispatchApiEvent block.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.withNewPublicCallback
import com.alberix.huilaidian.merchant.apiservice.customer.CustomerInfo
import com.alberix.huilaidian.merchant.apiservice.customer.SaveCustomerReq
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv

class UpdateCUserViewModel : BaseViewModel() {
    val saveResult by lazy { MutableLiveData<Boolean>() }
    fun saveCustomerInfo(customerInfo: CustomerInfo) {
        apiLaunch {
            val saveCustomerReq = SaveCustomerReq()
            saveCustomerReq.reqBody = customerInfo
            saveCustomerReq.ipAddress = "192.168.1.118"
            saveCustomerReq.deviceId = "unknown"
            // The real IP and device ID are read only when the stored login_agreement flag is
            // true; a null mmkv() or a missing key keeps the defaults.
            if (mmkv()?.getBoolean("login_agreement", false) == true) {
                saveCustomerReq.ipAddress = getIpAddress() ?: "192.168.1.118"
                saveCustomerReq.deviceId = getDeviceId()
            }
            saveCustomerReq.deviceType = "0"
            val userInfo = getAppUserInfo()
            runOnApp(saveCustomerReq.withNewPublicCallback(userInfo))
            saveCustomerReq.version = "1.0.7".substringBefore("-debug")
            // The request body is sent serialized as JSON in reqDetail
            if (saveCustomerReq.reqBody != null) {
                saveCustomerReq.reqDetail = Gson().toJson(saveCustomerReq.reqBody)
                // Clearing reqBody keeps the body out of the signed tree, since Gson omits null
                // fields by default.
                saveCustomerReq.reqBody = null
            }
            if (saveCustomerReq.reqDetail.isNullOrEmpty()) {
                saveCustomerReq.reqDetail = "{}"
            }
            saveCustomerReq.signType = "03"
            // Sign over the request without any previous signature
            saveCustomerReq.signValue = null
            // Every field must be final before this tree is built, because a change made after
            // signing is not covered by signValue.
            val jsonTree: JsonElement = Gson().toJsonTree(saveCustomerReq)
            saveCustomerReq.signValue = RequestSigner.sign(jsonTree, null)
            val postResponse = service.saveCustomer(saveCustomerReq)
            postResponse.dispatchApiEvent {
                // LiveData setValue must run on the main thread, and this class never posts false.
                saveResult.value = true
            }
        }
    }
}
