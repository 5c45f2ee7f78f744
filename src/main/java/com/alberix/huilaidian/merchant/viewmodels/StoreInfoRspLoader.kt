/*
 * Builds, signs and sends the store-detail request for one merchant number through the view
 * model's service. Device fields are filled only when the stored "login_agreement" flag is true,
 * and common fields are filled by withNewPublic inside runOnApp. The request is signed twice:
 * first over its public fields, then again after reqDetail holds the merchant parameters. Only the
 * second signature is sent.
 */
package com.alberix.huilaidian.merchant.viewmodels

import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.apiservice.mrch.DetailStoreInfoReq
import com.alberix.huilaidian.merchant.apiservice.mrch.DetailStoreInfoResp
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchInfoParams
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.withNewPublic

internal class StoreInfoRspLoader(private val viewModel: MrchDetailViewModel, private val mrchNo: String) {
    suspend fun fetch(): DetailStoreInfoResp {
        val service = viewModel.service
// 基础信息签名
        val req = DetailStoreInfoReq()
        req.ipAddress = "192.168.1.118"
        req.deviceId = "unknown"
        val mmkv = mmkv()
        if (mmkv != null) {
            // Real IP and device id are read only after this flag is stored as true; if it is
            // missing, false, or mmkv() returns null, the defaults set above stay.
            if (mmkv.getBoolean("login_agreement", false)) {
                val ipAddress = getIpAddress()
                req.ipAddress = ipAddress ?: "192.168.1.118"
                req.deviceId = getDeviceId()
            }
        }

        req.deviceType = "0"
        val userInfo = getAppUserInfo()
        runOnApp {
            req.withNewPublic(userInfo)
        }
        // Cuts the version at "-debug", dropping that suffix and anything after it; a string
        // without it stays unchanged.
        req.version = "1.0.7".substringBefore("-debug")
        // Moves the body into reqDetail as JSON and clears reqBody, so the body is not signed or
        // sent twice.
        if (req.reqBody != null) {
            req.reqDetail = Gson().toJson(req.reqBody)
            req.reqBody = null
        }

        if (req.reqDetail.isNullOrEmpty()) {
            req.reqDetail = "{}"
        }

        req.signType = "03"
        // Clearing signValue before toJsonTree keeps any earlier signature out of the signed
        // content.
        req.signValue = null
        val jsonTree = Gson().toJsonTree(req)
        req.signValue = RequestSigner.buildSignature(jsonTree, null)
        // 业务参数签名
        if (req.reqBody != null) {
            req.reqDetail = Gson().toJson(req.reqBody)
            req.reqBody = null
        } else {
            // reqDetail is replaced with the MrchInfoParams JSON carrying mrchNo, so the first
            // signature no longer matches the content and must be redone below.
            req.reqDetail = Gson().toJson(MrchInfoParams().apply {
                mercNo = mrchNo
            })
        }

        if (req.reqDetail.isNullOrEmpty()) {
            req.reqDetail = "{}"
        }

        req.signType = "03"
        req.signValue = null
        val json = Gson().toJsonTree(req)
        req.signValue = RequestSigner.buildSignature(json, null)

        // 发起网络请求
        return service.storeInfoDetail(req)
    }
}
