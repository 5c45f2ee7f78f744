/*
 * Loads banks, and branches of a bank, for a province and city, and publishes each list through
 * LiveData. Each fetch method builds a request inside apiLaunch, fills the device and version
 * fields, then signs it twice. The first signature covers the public fields with a "{}" detail.
 * The second is taken after reqDetail holds the query parameters as JSON, and it overwrites the
 * first, so only it goes out. The reply is handled in dispatchApiEvent, which writes the list to
 * bankList or bankBranchList.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.withNewPublic
import com.alberix.huilaidian.merchant.apiservice.BankBranchListReq
import com.alberix.huilaidian.merchant.apiservice.BankListParams
import com.alberix.huilaidian.merchant.apiservice.BankListReq
import com.alberix.huilaidian.merchant.apiservice.beans.BankBranchInfo
import com.alberix.huilaidian.merchant.apiservice.beans.BankInfo
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv

class BankListViewModel : BaseViewModel() {
    /**
     * Set to an empty list rather than null when the reply or its list is missing, so observers
     * can render it directly.
     */
    val bankList by lazy { MutableLiveData<List<BankInfo>>() }
    val bankBranchList by lazy { MutableLiveData<List<BankBranchInfo>>() }

    val bankSelected by lazy { MutableLiveData<BankInfo>() }
    val branchSelected by lazy { MutableLiveData<BankBranchInfo>() }


    /**
     * Asynchronous: the result arrives later through bankList, not as a return value.
     */
    fun fetchBankList(provinceId: String, cityId: String) {
        apiLaunch {
            val req = BankListReq().apply {
                ipAddress = "192.168.1.118"
                deviceId = "unknown"
                // Real device values are used only when the login_agreement flag is stored as
                // true; otherwise the defaults above stay, and a null IP also keeps the default.
                mmkv()?.let { mmkv ->
                    if (mmkv.getBoolean("login_agreement", false)) {
                        ipAddress = getIpAddress() ?: ipAddress
                        deviceId = getDeviceId()
                    }
                }
                deviceType = "0"
                val userInfo = getAppUserInfo()
                runOnApp { withNewPublic(userInfo) }
                // substringBefore returns the whole string when the delimiter is absent, so this
                // stays "1.0.7".
                version = "1.0.7".substringBefore("-debug")
                // sign the public fields first, then add the params and sign again
                if (reqBody != null) {
                    reqDetail = Gson().toJson(reqBody)
                    reqBody = null
                }
                // Guarantees the signed tree always carries a non-empty detail, "{}" when there is
                // no body.
                if (reqDetail.isNullOrEmpty()) {
                    reqDetail = "{}"
                }
                signType = "03"
                // Cleared before serialising so the old signature is not part of the data being
                // signed.
                signValue = null
                val jsonTree = Gson().toJsonTree(this)
                signValue = RequestSigner.sign(jsonTree, null)
                if (reqBody != null) {
                    reqDetail = Gson().toJson(reqBody)
                    reqBody = null
                } else {
                    // Built by reflection, so BankListParams needs a no-argument constructor or
                    // this throws inside apiLaunch.
                    reqDetail = Gson().toJson(BankListParams::class.java.newInstance().apply {
                        this.provId = provinceId
                        this.cityId = cityId
                    })
                }
                if (reqDetail.isNullOrEmpty()) {
                    reqDetail = "{}"
                }
                signType = "03"
                signValue = null
                // Re-serialised after reqDetail changed, so this second signature covers the
                // actual query parameters.
                val signedTree = Gson().toJsonTree(this)
                signValue = RequestSigner.sign(signedTree, null)
            }
            service.bankList(req).dispatchApiEvent { body ->
                bankList.value = body?.bankInfoList ?: emptyList()
            }
        }
    }

    /**
     * Same pipeline as fetchBankList, but it calls the branch endpoint and also sends bankId and
     * bankName. The default Gson drops null fields, so a null bankId or bankName is left out of
     * reqDetail entirely.
     */
    fun fetchBankBranchList(provinceId: String, cityId: String, bankId: String?, bankName: String?) {
        apiLaunch {
            val req = BankBranchListReq().apply {
                ipAddress = "192.168.1.118"
                deviceId = "unknown"
                mmkv()?.let { mmkv ->
                    if (mmkv.getBoolean("login_agreement", false)) {
                        ipAddress = getIpAddress() ?: ipAddress
                        deviceId = getDeviceId()
                    }
                }
                deviceType = "0"
                val userInfo = getAppUserInfo()
                runOnApp { withNewPublic(userInfo) }
                version = "1.0.7".substringBefore("-debug")
                // sign the public fields first, then add the params and sign again
                if (reqBody != null) {
                    reqDetail = Gson().toJson(reqBody)
                    reqBody = null
                }
                if (reqDetail.isNullOrEmpty()) {
                    reqDetail = "{}"
                }
                signType = "03"
                signValue = null
                val jsonTree = Gson().toJsonTree(this)
                signValue = RequestSigner.sign(jsonTree, null)
                if (reqBody != null) {
                    reqDetail = Gson().toJson(reqBody)
                    reqBody = null
                } else {
                    reqDetail = Gson().toJson(BankListParams::class.java.newInstance().apply {
                        this.provId = provinceId
                        this.cityId = cityId
                        this.bankId = bankId
                        this.bankName = bankName
                    })
                }
                if (reqDetail.isNullOrEmpty()) {
                    reqDetail = "{}"
                }
                signType = "03"
                signValue = null
                val signedTree = Gson().toJsonTree(this)
                signValue = RequestSigner.sign(signedTree, null)
            }
            // A null body or a missing branch list becomes an empty list, replacing any earlier
            // branches.
            service.bankBranchList(req).dispatchApiEvent { body ->
                bankBranchList.value = body?.bankBranchList ?: emptyList()
            }
        }
    }
}
