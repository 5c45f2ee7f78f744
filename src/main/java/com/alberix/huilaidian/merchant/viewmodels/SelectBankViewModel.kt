/*
 * Holds the bank and branch lists and the selections for a bank-picking screen, and fetches both
 * lists from the API. Each load method builds a request, fills device fields only when the stored
 * login_agreement flag is true, and attaches user data. It then serializes and signs the request
 * twice: first with an empty or body-derived reqDetail, then again after the query parameters
 * become reqDetail. The signed request goes to the service, and the returned list is written into
 * the matching LiveData for observers.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.apiservice.BankBranchListReq
import com.alberix.huilaidian.merchant.apiservice.BankListParams
import com.alberix.huilaidian.merchant.apiservice.BankListReq
import com.alberix.huilaidian.merchant.apiservice.beans.BankBranchInfo
import com.alberix.huilaidian.merchant.apiservice.beans.BankInfo
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.withNewPublicCallback
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv

class SelectBankViewModel : BaseViewModel() {

    /**
     * Filled by loadBankInfoList with the response list, or null when the response is null; lazy
     * creates it on first access.
     */
    val bankInfoList by lazy {
        OnceLiveData<List<BankInfo>>()
    }
    val bankBranchInfoList by lazy {
        OnceLiveData<List<BankBranchInfo>>()
    }
    /**
     * Plain MutableLiveData that nothing in this class writes; callers set and observe the chosen
     * bank.
     */
    val bankSelected by lazy {
        MutableLiveData<BankInfo>()
    }
    val bankBranchSelected by lazy {
        OnceLiveData<BankBranchInfo>()
    }

    /**
     * provinceId is required, while cityId, bankId and bankName may be null and go into the params
     * object as given.
     */
    fun loadBankBranchInfoList(
        provinceId: String, cityId: String?,
        bankId: String?, bankName: String?
    ) {
        apiLaunch {
            val api = service
            val request = BankBranchListReq()
            // Placeholder device values, replaced below only when the agreement flag is true; a
            // null mmkv also keeps them.
            request.ipAddress = "192.168.1.118"
            request.deviceId = "unknown"
            // real device data is only sent once the user accepted the login agreement
            if (mmkv()?.getBoolean("login_agreement", false) == true) {
                // When getIpAddress returns null, the placeholder stays.
                request.ipAddress = getIpAddress() ?: "192.168.1.118"
                request.deviceId = getDeviceId()
            }
            request.deviceType = "0"
            run {
                val user = getAppUserInfo()
                runOnApp(request.withNewPublicCallback(user))
            }
            // The literal has no "-debug" in it, so substringBefore returns its second argument,
            // which is the same literal.
            request.version = "1.0.7".substringBefore("-debug", "1.0.7")
            if (request.reqBody != null) {
                request.reqDetail = Gson().toJson(request.reqBody)
                request.reqBody = null
            }
            // An empty or null reqDetail becomes "{}", so the signed JSON always carries a value
            // here.
            if (request.reqDetail.isNullOrEmpty()) {
                request.reqDetail = "{}"
            }
            request.signType = "03"
            // signValue is cleared before toJsonTree because a default Gson drops null fields,
            // which leaves the signature out of the tree being signed.
            request.signValue = null
            val signNode = Gson().toJsonTree(request)
            val signValue = RequestSigner.buildSignature(signNode, null)
            request.signValue = signValue
            // the request is signed again once the query parameters are in place
            if (request.reqBody != null) {
                request.reqDetail = Gson().toJson(request.reqBody)
                request.reqBody = null
            } else {
                // reqBody was cleared before the first signature, so this branch sets reqDetail to
                // the JSON of a new BankListParams. newInstance needs an accessible no-arg
                // constructor and throws without one.
                request.reqDetail = Gson().toJson(
                    BankListParams::class.java.newInstance().apply {
                        this.provId = provinceId
                        this.cityId = cityId
                        this.bankId = bankId
                        this.bankName = bankName
                    })
            }
            if (request.reqDetail.isNullOrEmpty()) {
                request.reqDetail = "{}"
            }
            request.signType = "03"
            request.signValue = null
            val detailSignNode = Gson().toJsonTree(request)
            val detailSignValue = RequestSigner.buildSignature(detailSignNode, null)
            request.signValue = detailSignValue
            // Only the second signValue is sent. The callback stores the response's
            // bankBranchList, or null when the response is null.
            with(api.bankBranchList(request)) {
                dispatchApiEvent {
                    bankBranchInfoList.value = it?.bankBranchList
                }
            }
        }
    }

    /**
     * provId may be null and is serialized into the params as given.
     */
    fun loadBankInfoList(provId: String?) {
        apiLaunch {
            val api = service
            val request = BankListReq()
            request.ipAddress = "192.168.1.118"
            request.deviceId = "unknown"
            // real device data is only sent once the user accepted the login agreement
            if (mmkv()?.getBoolean("login_agreement", false) == true) {
                request.ipAddress = getIpAddress() ?: "192.168.1.118"
                request.deviceId = getDeviceId()
            }
            request.deviceType = "0"
            run {
                val user = getAppUserInfo()
                runOnApp(request.withNewPublicCallback(user))
            }
            request.version = "1.0.7".substringBefore("-debug", "1.0.7")
            if (request.reqBody != null) {
                request.reqDetail = Gson().toJson(request.reqBody)
                request.reqBody = null
            }
            if (request.reqDetail.isNullOrEmpty()) {
                request.reqDetail = "{}"
            }
            request.signType = "03"
            request.signValue = null
            val signNode = Gson().toJsonTree(request)
            val signValue = RequestSigner.buildSignature(signNode, null)
            request.signValue = signValue
            // the request is signed again once the query parameters are in place
            if (request.reqBody != null) {
                request.reqDetail = Gson().toJson(request.reqBody)
                request.reqBody = null
            } else {
                // Same steps as the branch request, but only provId is set on the params.
                request.reqDetail = Gson().toJson(
                    BankListParams::class.java.newInstance().apply {
                        this.provId = provId
                    })
            }
            if (request.reqDetail.isNullOrEmpty()) {
                request.reqDetail = "{}"
            }
            request.signType = "03"
            request.signValue = null
            val detailSignNode = Gson().toJsonTree(request)
            val detailSignValue = RequestSigner.buildSignature(detailSignNode, null)
            request.signValue = detailSignValue
            // Writes the response's bankInfoList into bankInfoList.
            with(api.bankList(request)) {
                dispatchApiEvent {
                    bankInfoList.value = it?.bankInfoList
                }
            }
        }
    }

}
