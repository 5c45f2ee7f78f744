/*
 * Loads the settlement merchant list with a signed request and publishes it through LiveData.
 * updateSettleInfo fills the device and version fields and moves any body into reqDetail as JSON.
 * It then signs the whole object and calls service.settleHomePage inside apiLaunch. The reply's
 * settleHomePageList lands in settleMrchList.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.alberix.huilaidian.merchant.withNewPublicCallback
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.apiservice.d0settle.SettleHomePageReq
import com.alberix.huilaidian.merchant.apiservice.d0settle.SettleMrchInfo
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv
import java.util.Calendar
import kotlin.Pair

class SettleMrchListViewModel : BaseViewModel() {

    val listRefreshLive by lazy { OnceLiveData<Boolean>() }
    val settleTimeLimit by lazy {
        MutableLiveData<Pair<Calendar, Calendar>>()
    }

    /**
     * Gets an empty list when the reply or its settleHomePageList is null, so observers never see
     * null from this path.
     */
    val settleMrchList by lazy { MutableLiveData<List<SettleMrchInfo>>() }

    fun updateSettleInfo() {
        apiLaunch {
            val reqv =
                SettleHomePageReq().apply {
                    ipAddress = "192.168.1.118"
                    deviceId = "unknown"
                    // Device fields keep their defaults unless the stored agreement flag is true;
                    // a missing store counts as false.
                    if (mmkv()?.getBoolean("login_agreement", false) == true) {
                        ipAddress = getIpAddress() ?: "192.168.1.118" //获取的IP地址可能为null
                        deviceId = getDeviceId()
                    }
                    deviceType = "0"
                    val info = getAppUserInfo()
                    withNewPublicCallback(info).runOnApp()
                    version = "1.0.7".substringBefore("-debug", "1.0.7")
                    if (reqBody != null) {
                        reqDetail = Gson().toJson(reqBody)
                        reqBody = null
                    }
                    // An absent or empty body is sent as an empty JSON object, so reqDetail is
                    // never null or empty when signed.
                    if (reqDetail.isNullOrEmpty()) {
                        reqDetail = "{}"
                    }
                    signType = "03"
                    signValue = null//先赋值为null之后改为签名
                    val jsonTree = Gson().toJsonTree(this)
                    // Signing comes last, after every other field is set, because a change made
                    // after this point would not be covered by signValue.
                    signValue = RequestSigner.buildSignature(jsonTree, null)
                }
            val res = service.settleHomePage(reqv)
            res.dispatchApiEvent {
                settleMrchList.value = it?.settleHomePageList ?: emptyList()
            }
        }

    }

}
