/*
 * Sends a request to rename a device. modifyDevAlias builds a ModifyDeviceReq and fills in network
 * identity and public user fields. It signs the request twice with RequestSigner and sends it
 * through service.deviceModify inside apiLaunch. Success reaches observers through aliasResult.
 */
package com.alberix.huilaidian.merchant.viewmodels

import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.withNewPublic
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.apiservice.device.ModifyDeviceParams
import com.alberix.huilaidian.merchant.apiservice.device.ModifyDeviceReq
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv

class BindResultsViewModel : BaseViewModel() {

    /**
     * Set to (true, "") when the device modify call succeeds; nothing in this class sets any other
     * value.
     */
    val aliasResult by lazy { OnceLiveData<Pair<Boolean, String>>() }

    fun modifyDevAlias(devSn: String, alias: String) {
        apiLaunch {
            val req = ModifyDeviceReq().apply {
                ipAddress = "192.168.1.118"
                deviceId = "unknown"
                // The real IP and device id are read only when the stored login_agreement flag is
                // true; a null mmkv store or a null IP keeps the defaults above.
                if (mmkv()?.getBoolean("login_agreement", false) == true) {
                    ipAddress = getIpAddress() ?: ipAddress
                    deviceId = getDeviceId()
                }
                deviceType = "0"
            }
            val userInfo = getAppUserInfo()
            runOnApp { req.withNewPublic(userInfo) }
            // substringBefore returns the whole string when the marker is absent, so "1.0.7" stays
            // "1.0.7".
            req.version = "1.0.7".substringBefore("-debug")
            // Sign the public part of the request first
            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            }
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            // Clearing the old signature first keeps it out of the JSON tree being signed, since
            // Gson leaves null fields out by default.
            req.signValue = null
            req.signValue = RequestSigner.sign(Gson().toJsonTree(req), null)
            // Then fill in the request detail and sign again
            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            } else {
                // Reflective newInstance needs ModifyDeviceParams to have an accessible
                // no-argument constructor.
                val params = ModifyDeviceParams::class.java.newInstance()
                params.devSn = devSn
                params.devName = alias
                req.reqDetail = Gson().toJson(params)
            }
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            req.signValue = null
            req.signValue = RequestSigner.sign(Gson().toJsonTree(req), null)
            service.deviceModify(req).dispatchApiEvent {
                aliasResult.value = true to ""
            }
        }
    }

}
