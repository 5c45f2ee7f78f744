/*
 * Sends the push registration ID to the server once, using a signed ModifyRegIdReq inside
 * apiLaunch. The signature is computed over the request's Gson JSON tree, and it is computed a
 * second time after reqDetail holds the ID. A successful reply caches the call, so later calls
 * stop early until clearCache runs. It also stores the ID in the app user info and reports it
 * through userOperate.
 */
package com.alberix.huilaidian.merchant.viewmodels

import com.alberix.huilaidian.merchant.withNewPublicCallback
import com.elvishew.xlog.XLog
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.TAUserOperationType
import com.alberix.huilaidian.merchant.apiservice.ModifyRegIdParams
import com.alberix.huilaidian.merchant.apiservice.ModifyRegIdReq
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.setAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.utils.userOperate

class JPushViewModel : BaseViewModel() {
	init {
		// Flips the inherited loading flag instead of setting it to a fixed value.
		showLoading = !showLoading
		loadingAllowIntercept = true
	}
	
	fun clearCache() {
		liveDataCache.clear()
	}
	
	fun modifyRegId(regId: String) {
		if (hasCache(::modifyRegId)) {
			return
		}
		apiLaunch {
			// common request fields
			val req = ModifyRegIdReq()
			req.ipAddress = "192.168.1.118"
			req.deviceId = "unknown"
			// Real device values replace the defaults only when the stored agreement flag is true;
			// a null mmkv keeps the defaults.
			if (mmkv()?.getBoolean("login_agreement", false) == true) {
				req.ipAddress = getIpAddress() ?: "192.168.1.118"
				req.deviceId = getDeviceId()
			}
			req.deviceType = "0"
			val userInfo = getAppUserInfo()
			req.withNewPublicCallback(userInfo).runOnApp()
			// Removes a "-debug" suffix if one is present; this literal has none, so the version
			// stays "1.0.7".
			req.version = "1.0.7".substringBefore("-debug")
			if (req.reqBody != null) {
				req.reqDetail = Gson().toJson(req.reqBody)
				req.reqBody = null
			}
			if (req.reqDetail.isNullOrEmpty()) {
				req.reqDetail = "{}"
			}
			// sign over the request without a previous signature
			req.signType = "03"
			// Cleared before serializing so that the old signature is not part of the tree being
			// signed.
			req.signValue = null
			val jsonTree = Gson().toJsonTree(req)
			req.signValue = RequestSigner.sign(jsonTree, null)
			//请求参数
			if (req.reqBody != null) {
				req.reqDetail = Gson().toJson(req.reqBody)
				req.reqBody = null
			} else {
				// The regId enters reqDetail only here, so only the second signature covers it.
				req.reqDetail = Gson().toJson(ModifyRegIdParams().apply {
					this.regId = regId
				})
			}
			if (req.reqDetail.isNullOrEmpty()) {
				req.reqDetail = "{}"
			}
			// sign again now that the request detail is filled in
			req.signType = "03"
			req.signValue = null
			val signedTree = Gson().toJsonTree(req)
			req.signValue = RequestSigner.sign(signedTree, null)
			val resp = service.modifyRegId(req)

			if (resp.isSuccess()){
				XLog.i("registrationID == $regId 修改成功")
				setCache(::modifyRegId)
				val appUserInfo = getAppUserInfo()
				appUserInfo?.regId = regId
				setAppUserInfo(appUserInfo)
				userOperate(TAUserOperationType.SET) {
					put("registration_id", regId)
				}
			}else{
				XLog.d(resp.message())
			}
		}
	}
}
