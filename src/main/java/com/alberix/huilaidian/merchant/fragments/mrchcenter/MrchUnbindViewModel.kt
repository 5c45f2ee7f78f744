/*
 * Sends a merchant-unbind request and reports the outcome through unbindResult as a success flag
 * plus a message. unbindMrch builds a MerchantUnBindReq with device data and public fields, puts
 * the merchant number and remark into reqDetail as JSON, and signs it. It then calls mercUnbind.
 * Code 300280 is answered at once with a failure message, and any other response goes to
 * dispatchApiEvent after a pause.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.withNewPublicCallback
import com.alberix.huilaidian.merchant.apiservice.mrch.MerchantUnBindReq
import com.alberix.huilaidian.merchant.apiservice.mrch.MerchantUnBindReqParam
import com.alberix.huilaidian.merchant.contract.dismissLoading
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.viewmodels.BaseViewModel
import kotlinx.coroutines.delay

/**
 * 解绑商户相关 ViewModel。
 */
class MrchUnbindViewModel : BaseViewModel() {

    /** 解绑结果：first 是否成功，second 若失败则为提示文案。 */
    val unbindResult by lazy { MutableLiveData<Pair<Boolean, String>>() }

    /**
     * 解绑商户。
     *
     * @param mrchNo 商户号
     * @param remark 解绑原因（可选）
     */
    fun unbindMrch(mrchNo: String, remark: String? = null) {
        apiLaunch {
            val apiService = service

            val req = MerchantUnBindReq()

            // These fallback IP and device values stay in the request unless the stored
            // login_agreement flag is true.
            var ip = "192.168.1.118"
            req.ipAddress = ip
            req.deviceId = "unknown"

            val kv = mmkv()
            // If mmkv() returns null, this is null too, so the fallback values are kept.
            val hasShowAgreement = kv?.getBoolean("login_agreement", false)
            if (hasShowAgreement == true) {
                ip = getIpAddress() ?: ip
                req.ipAddress = ip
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
            if (req.reqDetail == null || req.reqDetail!!.isEmpty()) req.reqDetail = "{}"
            req.signType = "03"
            // Clearing signValue before serializing keeps the old signature out of the JSON tree
            // that gets signed.
            req.signValue = null
            req.signValue = RequestSigner.buildSignature(Gson().toJsonTree(req), null)

            // reqBody was set to null above, so the run branch normally builds reqDetail from
            // mrchNo and remark.
            req.reqBody?.also {
                req.reqDetail = Gson().toJson(it)
                req.reqBody = null
            } ?: run {
                val reqParam = MerchantUnBindReqParam::class.java.newInstance()

                reqParam.mercNo = mrchNo
                reqParam.remark = remark
                req.reqDetail = Gson().toJson(reqParam)
            }
            req.reqDetail.let {
                if (it.isNullOrEmpty()) req.reqDetail = "{}"
            }

            // The request is signed again because reqDetail has changed since the first signature.
            req.signType = "03"
            req.signValue = null
            req.signValue = RequestSigner.buildSignature(Gson().toJsonTree(req), null)
            val resp = apiService.mercUnbind(req)
            // For this code the loading state is dismissed here, and dispatchApiEvent is skipped.
            if (resp.code() == "300280") {
                uiEvent.dismissLoading()
                unbindResult.value = Pair(false, "风险商户无法解绑")
                return@apiLaunch
            }

            // Other responses wait three seconds before dispatchApiEvent, and only its success
            // callback posts (true, "").
            delay(3000)
            resp.dispatchApiEvent(
                onSuccess = { unbindResult.value = Pair(true, "") })
        }
    }
}
