/*
 * Loads, refreshes and refunds a single trade for a detail screen, publishing results through
 * LiveData fields that the screen observes. Each request is built the same way inside apiLaunch:
 * device fields are filled, the shared user info is applied, the body is serialized into
 * reqDetail, and the request is signed with RequestSigner before the service call. queryDetail and
 * queryTransStatus each make one call. applyRefund chains a refund call and, only if that
 * succeeds, a detail reload with the refund-permission check. Detail responses go through
 * applyDetailResult, which feeds tradeDetail on success, or tradeDetailInvalidPermission plus the
 * error dispatch on failure.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.apiservice.beans.TradeDetail
import com.alberix.huilaidian.merchant.apiservice.transflow.TradeDetailParams
import com.alberix.huilaidian.merchant.apiservice.transflow.TradeDetailReq
import com.alberix.huilaidian.merchant.apiservice.transflow.TradeDetailResp
import com.alberix.huilaidian.merchant.apiservice.transflow.TradeStatusParams
import com.alberix.huilaidian.merchant.apiservice.transflow.TradeStatusReq
import com.alberix.huilaidian.merchant.apiservice.transflow.TransRefundParams
import com.alberix.huilaidian.merchant.apiservice.transflow.TransRefundReq
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.contract.dismissLoading
import com.alberix.huilaidian.merchant.fragments.refund.isRefundable
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.withNewPublicCallback
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.utils.yuan2doubleYuan

class TransFlowDetailViewModel : BaseViewModel() {

    /**
     * Receives the success flag of each status query; it is set before the response's event
     * dispatch runs.
     */
    val tradeStatusResult: OnceLiveData<Boolean> by lazy { OnceLiveData<Boolean>() }

    /**
     * Set to true once the refund call succeeds, or to false from inside the failure dispatch; in
     * the false case no detail reload follows.
     */
    val tradeRefundResult: OnceLiveData<Boolean> by lazy { OnceLiveData<Boolean>() }

    //交易状态查询
    fun queryTransStatus(payNo: String, detail: TradeDetail) = apiLaunch {
        val req = TradeStatusReq()
        req.ipAddress = "192.168.1.118"
        req.deviceId = "unknown"
        // The real address and device id are read only when the login_agreement flag in MMKV is
        // true; until then the placeholder values set above stay in the request.
        if (mmkv()?.getBoolean("login_agreement", false) == true) {
            req.ipAddress = getIpAddress() ?: "192.168.1.118"
            req.deviceId = getDeviceId()
        }
        req.deviceType = "0"
        val info = getAppUserInfo()
        runOnApp(req.withNewPublicCallback(info))
        // substringBefore returns the whole string when the delimiter is absent, so only a -debug
        // suffix is cut off.
        req.version = "1.0.7".substringBefore("-debug")
        // A body left by withNewPublicCallback is moved into reqDetail as JSON, and an empty
        // detail becomes "{}", so the tree being signed carries a reqDetail string.
        if (req.reqBody != null) {
            req.reqDetail = Gson().toJson(req.reqBody)
            req.reqBody = null
        }
        if (req.reqDetail.isNullOrEmpty()) {
            req.reqDetail = "{}"
        }
        req.signType = "03"
        // signValue is nulled before the tree is built; Gson skips null fields by default, so the
        // signature is computed without a previous signature in the input.
        req.signValue = null
        val jsonTree = Gson().toJsonTree(req)
        req.signValue = RequestSigner.sign(jsonTree, null)
        // With reqBody already cleared above, this normally takes the else branch, which writes
        // the payNo params as the final reqDetail; the request is then signed again so signValue
        // matches the payload actually sent.
        if (req.reqBody != null) {
            req.reqDetail = Gson().toJson(req.reqBody)
            req.reqBody = null
        } else {
            // Class.newInstance needs an accessible no-argument constructor on the params class
            // and throws at runtime without one.
            val params = TradeStatusParams::class.java.newInstance()
            params.payNo = payNo
            req.reqDetail = Gson().toJson(params)
        }
        if (req.reqDetail.isNullOrEmpty()) {
            req.reqDetail = "{}"
        }
        req.signType = "03"
        req.signValue = null
        val signedTree = Gson().toJsonTree(req)
        req.signValue = RequestSigner.sign(signedTree, null)

        val result = service.tradeStatus(req)
        tradeStatusResult.value = result.isSuccess()
        result.dispatchApiEvent {
            // Mutates the caller's detail object in place and reposts it, so observers of
            // tradeDetail see the new status without a separate detail request.
            detail.transStatus = it?.transStatus
            tradeDetail.value = detail
        }
    }

    val customerRefresh by lazy { MutableLiveData<Boolean>() }

    /**
     * Written by queryTransStatus with an updated transStatus, and by applyDetailResult when a
     * detail response succeeds.
     */
    val tradeDetail by lazy { MutableLiveData<TradeDetail>() }

    /**
     * When posted, the first value is always true and the second is the failed response's message.
     */
    val tradeDetailInvalidPermission by lazy { MutableLiveData<Pair<Boolean, String?>>() }

    private fun TradeDetailResp.applyDetailResult(checkRefundPermission: Boolean) {
        if (isSuccess()) {
            // A successful response with no body still posts an empty TradeDetail, so observers
            // get a value in both cases.
            tradeDetail.value = respBody ?: TradeDetail()
        } else {
            // The permission signal is raised only when the caller asked for the check and
            // isRefundable() is false for this response; the generic error dispatch runs either
            // way.
            if (checkRefundPermission && !isRefundable()) {
                tradeDetailInvalidPermission.value = true to message()
            }
            dispatchApiEvent()
        }
    }

    fun applyRefund(
        orderNo: String,
        payNo: String?,
        password: String,
        refundAmt: String
    ) = apiLaunch {
        // Built with the same device, user info and two signing passes as the status query; only
        // the params in reqDetail differ.
        val refundReq = TransRefundReq()
        refundReq.ipAddress = "192.168.1.118"
        refundReq.deviceId = "unknown"
        if (mmkv()?.getBoolean("login_agreement", false) == true) {
            refundReq.ipAddress = getIpAddress() ?: "192.168.1.118"
            refundReq.deviceId = getDeviceId()
        }
        refundReq.deviceType = "0"
        val refundInfo = getAppUserInfo()
        runOnApp(refundReq.withNewPublicCallback(refundInfo))
        refundReq.version = "1.0.7".substringBefore("-debug")
        if (refundReq.reqBody != null) {
            refundReq.reqDetail = Gson().toJson(refundReq.reqBody)
            refundReq.reqBody = null
        }
        if (refundReq.reqDetail.isNullOrEmpty()) {
            refundReq.reqDetail = "{}"
        }
        refundReq.signType = "03"
        refundReq.signValue = null
        val refundTree = Gson().toJsonTree(refundReq)
        refundReq.signValue = RequestSigner.sign(refundTree, null)
        if (refundReq.reqBody != null) {
            refundReq.reqDetail = Gson().toJson(refundReq.reqBody)
            refundReq.reqBody = null
        } else {
            val params = TransRefundParams::class.java.newInstance()
            params.orderNo = orderNo
            params.payNo = payNo
            params.password = password
            params.refundAmt = refundAmt
            refundReq.reqDetail = Gson().toJson(params)
        }
        if (refundReq.reqDetail.isNullOrEmpty()) {
            refundReq.reqDetail = "{}"
        }
        refundReq.signType = "03"
        refundReq.signValue = null
        val signedRefundTree = Gson().toJsonTree(refundReq)
        refundReq.signValue = RequestSigner.sign(signedRefundTree, null)

        val resp = service.transRefund(refundReq)

        // On failure the false result is set inside the dispatch block and the method returns, so
        // no detail reload, tracking event or dismissLoading call follows.
        if (!resp.isSuccess()) {
            resp.dispatchApiEvent {
                tradeRefundResult.value = false
            }
            return@apiLaunch
        }
        tradeRefundResult.value = true

        // After a successful refund the detail is reloaded by orderNo alone, with checkRefundPerm
        // set to "1", so the screen shows the post-refund state and the permission check applies.
        val detailReq = TradeDetailReq()
        detailReq.ipAddress = "192.168.1.118"
        detailReq.deviceId = "unknown"
        if (mmkv()?.getBoolean("login_agreement", false) == true) {
            detailReq.ipAddress = getIpAddress() ?: "192.168.1.118"
            detailReq.deviceId = getDeviceId()
        }
        detailReq.deviceType = "0"
        val detailInfo = getAppUserInfo()
        runOnApp(detailReq.withNewPublicCallback(detailInfo))
        detailReq.version = "1.0.7".substringBefore("-debug")
        if (detailReq.reqBody != null) {
            detailReq.reqDetail = Gson().toJson(detailReq.reqBody)
            detailReq.reqBody = null
        }
        if (detailReq.reqDetail.isNullOrEmpty()) {
            detailReq.reqDetail = "{}"
        }
        detailReq.signType = "03"
        detailReq.signValue = null
        val detailTree = Gson().toJsonTree(detailReq)
        detailReq.signValue = RequestSigner.sign(detailTree, null)
        if (detailReq.reqBody != null) {
            detailReq.reqDetail = Gson().toJson(detailReq.reqBody)
            detailReq.reqBody = null
        } else {
            val params = TradeDetailParams::class.java.newInstance()
            params.orderNo = orderNo
            params.checkRefundPerm = "1"
            detailReq.reqDetail = Gson().toJson(params)
        }
        if (detailReq.reqDetail.isNullOrEmpty()) {
            detailReq.reqDetail = "{}"
        }
        detailReq.signType = "03"
        detailReq.signValue = null
        val signedDetailTree = Gson().toJsonTree(detailReq)
        detailReq.signValue = RequestSigner.sign(signedDetailTree, null)

        val tradeDetailResp = service.tradeDetail(detailReq)

        // Passing true means a failed reload can post tradeDetailInvalidPermission, even though
        // the refund itself already succeeded.
        tradeDetailResp.applyDetailResult(true)

        //上传自定义事件
        trackEvent("refundEvent") {
            // The event is sent only on the success path, so the result text is fixed and
            // fail_reason is empty.
            put("action_result", "退款成功")
            // refundAmt is converted with yuan2doubleYuan; the device type comes from the reloaded
            // detail and is null if that reload returned no body.
            put("refund_num", refundAmt.yuan2doubleYuan())
            put("equip_type", tradeDetailResp.respBody?.devType)
            put("fail_reason", "")
        }

        // Reached only after a successful refund; the detail result has already been applied at
        // this point.
        uiEvent.dismissLoading()
    }

    fun queryDetail(
        payNo: String? = null, orderNo: String? = null,
        checkRefundPermission: Boolean = false
    ) {
        //如果payNo和orderNo都为空
        if (payNo.isNullOrEmpty() && orderNo.isNullOrEmpty()) {
            // Validation happens before apiLaunch: when both ids are null or empty, an
            // ArgumentError goes to apiEvent and no request is made. One non-empty id is enough,
            // and both ids are sent as given.
            apiEvent.value = ArgumentError("payNo 和 orderNo 必传一个")
            return
        }
        apiLaunch {
            val req = TradeDetailReq()
            req.ipAddress = "192.168.1.118"
            req.deviceId = "unknown"
            if (mmkv()?.getBoolean("login_agreement", false) == true) {
                req.ipAddress = getIpAddress() ?: "192.168.1.118"
                req.deviceId = getDeviceId()
            }
            req.deviceType = "0"
            val info = getAppUserInfo()
            runOnApp(req.withNewPublicCallback(info))
            req.version = "1.0.7".substringBefore("-debug")
            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            }
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            req.signValue = null
            val jsonTree = Gson().toJsonTree(req)
            req.signValue = RequestSigner.sign(jsonTree, null)
            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            } else {
                val params = TradeDetailParams::class.java.newInstance()
                params.payNo = payNo
                params.orderNo = orderNo
                // Without the flag, checkRefundPerm keeps whatever default TradeDetailParams gives
                // it.
                if (checkRefundPermission) {
                    params.checkRefundPerm = "1"
                }
                req.reqDetail = Gson().toJson(params)
            }
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            req.signValue = null
            val signedTree = Gson().toJsonTree(req)
            req.signValue = RequestSigner.sign(signedTree, null)

            val resp = service.tradeDetail(req)
            // The same flag decides whether a failed response can raise
            // tradeDetailInvalidPermission.
            resp.applyDetailResult(checkRefundPermission)
            // Reached after applyDetailResult, whether the detail call succeeded or failed.
            uiEvent.dismissLoading()
        }
    }
}
