/*
 * Loads a merchant's store details and area limits for a settlement-card change screen, and
 * submits that change as three chained server calls. Every request is built the same way inline.
 * Device fields start as defaults and are replaced with real values only once the login agreement
 * flag is stored. Public fields come from withNewPublic, the body is serialized into reqDetail,
 * and a signature is computed over the whole request. Results reach observers through the three
 * LiveData fields, which are filled inside dispatchApiEvent blocks. The two public methods need no
 * call order between them.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.apiservice.beans.StoreInfoDetail
import com.alberix.huilaidian.merchant.apiservice.mrch.DetailStoreInfoReq
import com.alberix.huilaidian.merchant.apiservice.mrch.MerchModifyApplicationReq
import com.alberix.huilaidian.merchant.apiservice.mrch.MerchModifyApplicationReqParam
import com.alberix.huilaidian.merchant.apiservice.mrch.MerchSubmitReq
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchAreaLimitBody
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchAreaLimitReq
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchInfoParams
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchSubmitReqParam
import com.alberix.huilaidian.merchant.apiservice.mrch.SettleCardChangeParams
import com.alberix.huilaidian.merchant.apiservice.mrch.SettleCardChangeReq
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.withNewPublic
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv

/**
 * apiLaunch, service and dispatchApiEvent are inherited from BaseViewModel; the async calls below
 * run in the scope that apiLaunch provides.
 */
class MrchSettleModifyViewModel : BaseViewModel() {

    val storeInfoDetail by lazy { MutableLiveData<StoreInfoDetail>() }

    val mrchAreaLimit by lazy { MutableLiveData<MrchAreaLimitBody>() }

    /**
     * Only ever set to Pair(true, "") here, after the last step of submitSettleCardChange; a
     * failure in an earlier step leaves it unset.
     */
    val cardChangeResult by lazy { OnceLiveData<Pair<Boolean, String>>() }

    /**
     * The store-detail response is awaited before the area-limit request starts, so the two calls
     * run one after the other despite async. Neither result is published until both have returned.
     */
    fun loadPageInfo(mrchNo: String) {
        apiLaunch {

            val deferred1 = async {

                val reqVO = DetailStoreInfoReq()
                // These defaults stay when mmkv() is null or the flag is false or missing. A null
                // from getIpAddress also falls back to the fixed address.
                reqVO.ipAddress = "192.168.1.118"
                reqVO.deviceId = "unknown"
                if (mmkv()?.getBoolean("login_agreement", false) == true) {
                    reqVO.ipAddress = getIpAddress() ?: "192.168.1.118"
                    reqVO.deviceId = getDeviceId()
                }
                reqVO.deviceType = "0"
                reqVO.withNewPublic(getAppUserInfo())
                // The literal contains no "-debug", so substringBefore returns the whole string,
                // "1.0.7".
                reqVO.version = "1.0.7".substringBefore("-debug", "1.0.7")
                // Moves any body already set into its JSON string form and clears reqBody, so the
                // signed tree holds only reqDetail.
                if (reqVO.reqBody != null) {
                    reqVO.reqDetail = Gson().toJson(reqVO.reqBody)
                    reqVO.reqBody = null
                }
                if (reqVO.reqDetail.isNullOrEmpty()) {
                    reqVO.reqDetail = "{}"
                }
                reqVO.signType = "03"
                // The previous signature is cleared first so it is not part of the JSON tree being
                // signed.
                reqVO.signValue = null
                reqVO.signValue = RequestSigner.buildSignature(Gson().toJsonTree(reqVO), null)

                // By now reqBody is null after the first pass, so the else branch runs and
                // reqDetail becomes a MrchInfoParams carrying mrchNo. newInstance needs a
                // no-argument constructor on that class.
                if (reqVO.reqBody != null) {
                    reqVO.reqDetail = Gson().toJson(reqVO.reqBody)
                    reqVO.reqBody = null
                } else {
                    reqVO.reqDetail = Gson().toJson(MrchInfoParams::class.java.newInstance().apply { mercNo = mrchNo })
                }
                if (reqVO.reqDetail.isNullOrEmpty()) {
                    reqVO.reqDetail = "{}"
                }
                reqVO.signType = "03"
                reqVO.signValue = null
                // Signed again because reqDetail changed after the first signature; the value sent
                // covers the final reqDetail.
                reqVO.signValue = RequestSigner.buildSignature(Gson().toJsonTree(reqVO), null)
                service.storeInfoDetail(reqVO)
            }
            val storeInfoDetailResp = deferred1.await()
            val deferred2 = async {

                // Built exactly like the store-detail request, with the same MrchInfoParams body
                // carrying mrchNo.
                val req = MrchAreaLimitReq()
                req.ipAddress = "192.168.1.118"
                req.deviceId = "unknown"
                if (mmkv()?.getBoolean("login_agreement", false) == true) {
                    req.ipAddress = getIpAddress() ?: "192.168.1.118"
                    req.deviceId = getDeviceId()
                }
                req.deviceType = "0"
                req.withNewPublic(getAppUserInfo())
                req.version = "1.0.7".substringBefore("-debug", "1.0.7")

                if (req.reqBody != null) {
                    req.reqDetail = Gson().toJson(req.reqBody)
                    req.reqBody = null
                }
                if (req.reqDetail.isNullOrEmpty()) {
                    req.reqDetail = "{}"
                }
                req.signType = "03"
                req.signValue = null
                req.signValue = RequestSigner.buildSignature(Gson().toJsonTree(req), null)

                if (req.reqBody != null) {
                    req.reqDetail = Gson().toJson(req.reqBody)
                    req.reqBody = null
                } else {
                    req.reqDetail = Gson().toJson(MrchInfoParams::class.java.newInstance().apply { mercNo = mrchNo })
                }
                if (req.reqDetail.isNullOrEmpty()) {
                    req.reqDetail = "{}"
                }
                req.signType = "03"
                req.signValue = null
                req.signValue = RequestSigner.buildSignature(Gson().toJsonTree(req), null)
                service.mrchAreaLimit(req)

            }
            val mrchAreaLimitResp = deferred2.await()

            storeInfoDetailResp.dispatchApiEvent {
                // A null respBody still publishes an empty StoreInfoDetail, so observers receive a
                // value.
                storeInfoDetail.value = storeInfoDetailResp.respBody ?: StoreInfoDetail()
            }
            mrchAreaLimitResp.dispatchApiEvent {
                // A null respBody falls back to MrchAreaLimitBody("1").
                mrchAreaLimit.value = mrchAreaLimitResp.respBody ?: MrchAreaLimitBody("1")
            }
        }
    }

    // 结算卡更换分三步提交：①merchantModifyApplication → ②settleCardChange → ③mercSubmit
    fun submitSettleCardChange(params: SettleCardChangeParams) {
        apiLaunch {

            // Step 1: merchantModifyApplication
            val applyReq = MerchModifyApplicationReq()
            // Same default-then-override device fields as the page requests.
            applyReq.ipAddress = "192.168.1.118"
            applyReq.deviceId = "unknown"
            if (mmkv()?.getBoolean("login_agreement", false) == true) {
                applyReq.ipAddress = getIpAddress() ?: "192.168.1.118"
                applyReq.deviceId = getDeviceId()
            }
            applyReq.deviceType = "0"
            applyReq.withNewPublic(getAppUserInfo())
            applyReq.version = "1.0.7".substringBefore("-debug", "1.0.7")
            if (applyReq.reqBody != null) {
                applyReq.reqDetail = Gson().toJson(applyReq.reqBody)
                applyReq.reqBody = null
            }
            if (applyReq.reqDetail.isNullOrEmpty()) {
                applyReq.reqDetail = "{}"
            }
            applyReq.signType = "03"
            applyReq.signValue = null
            applyReq.signValue = RequestSigner.buildSignature(Gson().toJsonTree(applyReq), null)
            if (applyReq.reqBody != null) {
                applyReq.reqDetail = Gson().toJson(applyReq.reqBody)
                applyReq.reqBody = null
            } else {
                // The application body carries only params.mercNo; the full params object is sent
                // in step 2.
                applyReq.reqDetail = Gson().toJson(MerchModifyApplicationReqParam::class.java.newInstance().apply {
                    mercNo = params.mercNo
                })
            }
            if (applyReq.reqDetail.isNullOrEmpty()) {
                applyReq.reqDetail = "{}"
            }
            applyReq.signType = "03"
            applyReq.signValue = null
            applyReq.signValue = RequestSigner.buildSignature(Gson().toJsonTree(applyReq), null)
            val applyResp = service.merchantModifyApplication(applyReq)
            // On failure the response is still dispatched with an empty block and the coroutine
            // returns. Steps 2 and 3 are never sent, and cardChangeResult stays unset.
            if (!applyResp.isSuccess()) {
                applyResp.dispatchApiEvent { }
                return@apiLaunch
            }

            // Step 2: settleCardChange（结算卡更换）
            val settleReq = SettleCardChangeReq().apply { reqBody = params }
            settleReq.ipAddress = "192.168.1.118"
            settleReq.deviceId = "unknown"
            if (mmkv()?.getBoolean("login_agreement", false) == true) {
                settleReq.ipAddress = getIpAddress() ?: "192.168.1.118"
                settleReq.deviceId = getDeviceId()
            }
            settleReq.deviceType = "0"
            settleReq.withNewPublic(getAppUserInfo())
            settleReq.version = "1.0.7".substringBefore("-debug", "1.0.7")
            // Here reqBody holds the whole params, so this pass serializes them into reqDetail. A
            // single signing pass is enough because reqDetail does not change afterwards.
            if (settleReq.reqBody != null) {
                settleReq.reqDetail = Gson().toJson(settleReq.reqBody)
                settleReq.reqBody = null
            }
            if (settleReq.reqDetail.isNullOrEmpty()) {
                settleReq.reqDetail = "{}"
            }
            settleReq.signType = "03"
            settleReq.signValue = null
            settleReq.signValue = RequestSigner.buildSignature(Gson().toJsonTree(settleReq), null)
            val settleResp = service.settleCardChange(settleReq)
            // The same early return as in step 1, so mercSubmit is skipped when the card change
            // fails.
            if (!settleResp.isSuccess()) {
                settleResp.dispatchApiEvent { }
                return@apiLaunch
            }

            // Step 3: mercSubmit
            val submitReq = MerchSubmitReq()
            submitReq.ipAddress = "192.168.1.118"
            submitReq.deviceId = "unknown"
            if (mmkv()?.getBoolean("login_agreement", false) == true) {
                submitReq.ipAddress = getIpAddress() ?: "192.168.1.118"
                submitReq.deviceId = getDeviceId()
            }
            submitReq.deviceType = "0"
            submitReq.withNewPublic(getAppUserInfo())
            submitReq.version = "1.0.7".substringBefore("-debug", "1.0.7")
            if (submitReq.reqBody != null) {
                submitReq.reqDetail = Gson().toJson(submitReq.reqBody)
                submitReq.reqBody = null
            }
            if (submitReq.reqDetail.isNullOrEmpty()) {
                submitReq.reqDetail = "{}"
            }
            submitReq.signType = "03"
            submitReq.signValue = null
            submitReq.signValue = RequestSigner.buildSignature(Gson().toJsonTree(submitReq), null)
            if (submitReq.reqBody != null) {
                submitReq.reqDetail = Gson().toJson(submitReq.reqBody)
                submitReq.reqBody = null
            } else {
                // The submit body reuses mrchNo and incomLogNo returned by step 1 rather than
                // values from params. If step 1's respBody is null, both fields are null.
                submitReq.reqDetail = Gson().toJson(MrchSubmitReqParam::class.java.newInstance().apply {
                    mrchNo = applyResp.respBody?.mrchNo
                    incomLogNo = applyResp.respBody?.incomLogNo
                })
            }
            if (submitReq.reqDetail.isNullOrEmpty()) {
                submitReq.reqDetail = "{}"
            }
            submitReq.signType = "03"
            submitReq.signValue = null
            submitReq.signValue = RequestSigner.buildSignature(Gson().toJsonTree(submitReq), null)
            // Sent only after steps 1 and 2 both reported success, in that order.
            val submitResp = service.mercSubmit(submitReq)
            // The success pair is published only from this block; step 3's own outcome decides
            // whether observers see it.
            submitResp.dispatchApiEvent {
                cardChangeResult.value = Pair(true, "")
            }
        }
    }
}
