/*
 * Queries the merchant's permission limits for sources "1" and "2" when the user is bound to a
 * merchant, and saves each deny list with AuthorizeManager under its source key.
 * newMrchJurisdictionReq builds each request by filling the device and public fields, signing
 * once, then setting reqDetail to the source parameter and signing again. The query is cached only
 * when both calls succeed. For an unbound user, only the loading indicator is dismissed.
 */
package com.alberix.huilaidian.merchant.viewmodels

import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.authorize.AuthorizeManager
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchJurisdictionParams
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchJurisdictionReq
import com.alberix.huilaidian.merchant.contract.dismissLoading
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.getAppUserInfoOrEmpty
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.withNewPublicCallback
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv

/**
 * 查询商户权限
 */
suspend fun MainViewModel.queryMrchJurisdictionCheck() {
    val userInfo = getAppUserInfoOrEmpty()

    //未绑定商户时，不查询权限
    if (userInfo.isMercBind) {
        //mercSource 为 1 和 2 时都要查询，依次进行
        val result1 = async {
            // Each async block is awaited at once, so source "2" is queried only after source "1"
            // returns.
            service.queryMercJurisdiction(newMrchJurisdictionReq("1"))
        }.await()
        val result2 = async {
            service.queryMercJurisdiction(newMrchJurisdictionReq("2"))
        }.await()
        if (result1.isSuccess() && result2.isSuccess()) {
            //两边都成功时，缓存本查询
            setCache(this::queryMrchJurisdiction)
        }
        result1.dispatchApiEvent {
            // A missing body is saved as an empty deny list for that source.
            val denyList = it?.denyList ?: emptyList()
            AuthorizeManager.saveLimits("1", denyList)
        }
        result2.dispatchApiEvent {
            val denyList = it?.denyList ?: emptyList()
            AuthorizeManager.saveLimits("2", denyList)
        }
    } else {
        uiEvent.dismissLoading()
    }
}

private fun newMrchJurisdictionReq(mercSource: String): MrchJurisdictionReq {
    val req = MrchJurisdictionReq()
    req.ipAddress = "192.168.1.118"
    req.deviceId = "unknown"
    //同意登录协议后才采集真实 IP 与设备号
    if (mmkv()?.getBoolean("login_agreement", false) == true) {
        req.ipAddress = getIpAddress() ?: "192.168.1.118"
        req.deviceId = getDeviceId()
    }
    req.deviceType = "0"
    val userInfo = getAppUserInfo()
    req.withNewPublicCallback(userInfo).runOnApp()
    req.version = "1.0.7".substringBefore("-debug")
    if (req.reqBody != null) {
        req.reqDetail = Gson().toJson(req.reqBody)
        req.reqBody = null
    }
    // An empty reqDetail becomes "{}", so the signed JSON tree always holds a detail value.
    if (req.reqDetail.isNullOrEmpty()) {
        req.reqDetail = "{}"
    }
    req.signType = "03"
    // signValue is cleared before the tree is built, so an earlier signature is never part of the
    // signed content.
    req.signValue = null
    val jsonTree = Gson().toJsonTree(req)
    req.signValue = RequestSigner.sign(jsonTree, null)

    //填入业务参数后重新签名
    if (req.reqBody != null) {
        req.reqDetail = Gson().toJson(req.reqBody)
        req.reqBody = null
    } else {
        // Reflection creates the params object, and mercSource is the only field set on it here,
        // taken from the caller as "1" or "2".
        val params = MrchJurisdictionParams::class.java.newInstance().apply {
            this.mercSource = mercSource
        }
        req.reqDetail = Gson().toJson(params)
    }
    if (req.reqDetail.isNullOrEmpty()) {
        req.reqDetail = "{}"
    }
    req.signType = "03"
    req.signValue = null
    val signedTree = Gson().toJsonTree(req)
    // This second signature replaces the first and covers the tree that now holds the source
    // parameter.
    req.signValue = RequestSigner.sign(signedTree, null)
    return req
}
