/*
 * Holds shared screen state for an activity as LiveData flags, and fetches two server settings
 * that it caches in MMKV. getPhoneFormat and queryAgreement follow the same path. Each builds a
 * request with placeholder IP and device id, and swaps in real values only when "login_agreement"
 * is stored true. Each then attaches public fields from the current app user info, calls the
 * service and, inside dispatchApiEvent, writes the response fields to MMKV. queryAgreement also
 * republishes its response through agreementRespParams.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.core.content.edit
import androidx.lifecycle.MutableLiveData
import com.alberix.huilaidian.merchant.apiservice.AgreementReq
import com.alberix.huilaidian.merchant.apiservice.AgreementReqParams
import com.alberix.huilaidian.merchant.apiservice.AgreementRespParams
import com.alberix.huilaidian.merchant.apiservice.MobileFormatReq
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.entities.UserInfo
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.withNewPublic

class ActivityViewModel : BaseViewModel() {

    var currentTab: Int = 0

    fun onPageSelected(position: Int) {
    }


    val isShowFlowTag by lazy {
        OnceLiveData<Boolean>()
    }
    val isShowPayVoiceFlowTag by lazy {
        OnceLiveData<Boolean>()
    }

    private val userInfoLiveData by lazy {
        MutableLiveData<UserInfo>()
    }

    val isShowWxHomeBottom by lazy {
        // Starts holding null rather than no value, so observers are called with null before any
        // true or false is posted.
        MutableLiveData<Boolean>(null)
    }

    val homePageRefresh by lazy {
        OnceLiveData<Boolean>()
    }
    val agreementRespParams by lazy {
        OnceLiveData<AgreementRespParams>()
    }

    fun getPhoneFormat() {
        apiLaunch {
            val req = MobileFormatReq()
            req.ipAddress = "192.168.1.118"
            req.deviceId = "unknown"
            val helper = mmkv()
            // Real IP and device id are only sent once the login agreement was accepted
            if(helper?.getBoolean("login_agreement",false) == true){
                req.ipAddress = getIpAddress()?:"192.168.1.118"
                req.deviceId = getDeviceId()
            }
            req.deviceType = "0"
            // User info is read at call time, so a login that happens between calls is reflected
            // in later requests.
            req.withNewPublic(getAppUserInfo())
            val response = service.mobileFormat(req)
            response.dispatchApiEvent{
                mmkv()?.edit {
                    putString("PHONE_FORMAT", it?.format)
                }
            }
        }
    }

    /**
     * Read from the logged-in user when no user info has been set here; false with neither.
     */
    val isRoleTwo get() = (userInfoLiveData.value ?: getAppUserInfo())?.role == "2"

    fun queryAgreement() {
        apiLaunch {
            val req = AgreementReq().apply {
                // An empty AgreementReqParams is sent as the body.
                reqBody = AgreementReqParams()
            }
            req.ipAddress = "192.168.1.118"
            req.deviceId = "unknown"
            val helper = mmkv()
            // Real IP and device id are only sent once the login agreement was accepted
            if(helper?.getBoolean("login_agreement", false) == true){
                req.ipAddress = getIpAddress()?:"192.168.1.118"
                req.deviceId = getDeviceId()
            }
            req.deviceType = "0"
            req.withNewPublic(getAppUserInfo())
            val response = service.agreement(req)
            response.dispatchApiEvent{
                mmkv()?.edit {
                    // Every "V" and "v" is stripped from the version, so "V3.1.2" is stored as
                    // "3.1.2". A missing response or version stores "3.0.0".
                    putString("KEY_AGREEMENT_VER_NEW", it?.versionNo?.replace("V","")?.replace("v","")?:"3.0.0")
                    // Missing URLs are stored as empty strings rather than left absent.
                    putString("KEY_AGREEMENT_URL_WITH_MARK", it?.urlWithMarker?:"")
                    putString("KEY_AGREEMENT_URL_WITH_LAST", it?.urlWithLatest?:"")
                }
                // Posted after the MMKV edit, so observers reading these keys from MMKV see the
                // new values.
                agreementRespParams.value = it
            }
        }
    }
}
