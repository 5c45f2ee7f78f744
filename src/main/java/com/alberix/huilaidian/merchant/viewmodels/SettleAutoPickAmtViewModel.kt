/*
 * Sends a merchant's auto cash-out settings and fetches its settle info, publishing each outcome
 * through LiveData for the screen to observe. autoCashSet and querySettleInfo build the request
 * the same way. They call withNewPublic, move the parameters into the reqDetail JSON, clear
 * signValue, then sign the request's JSON tree before calling the service. cashSwitchSet sends its
 * parameters in reqBody without that signing step and also records a tracking event. Offline and
 * authority-change responses go to dispatchApiEvent and not to the LiveData.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.withNewPublic
import com.alberix.huilaidian.merchant.apiservice.annotation.AutoCashFlag
import com.alberix.huilaidian.merchant.apiservice.d0settle.AutoCashSetBody
import com.alberix.huilaidian.merchant.apiservice.d0settle.AutoCashSetParams
import com.alberix.huilaidian.merchant.apiservice.d0settle.AutoCashSetReq
import com.alberix.huilaidian.merchant.apiservice.settle.SettleMrchInfoBody
import com.alberix.huilaidian.merchant.apiservice.settle.SettleMrchInfoReq
import com.alberix.huilaidian.merchant.apiservice.settle.SettleMrchParams
import com.alberix.huilaidian.merchant.utils.trackEvent

class SettleAutoPickAmtViewModel : BaseViewModel() {

    /**
     * Returned by querySettleInfo. The pair holds the success flag and the body, and the body is
     * null on failure.
     */
    private val settleInfoResult by lazy {
        MutableLiveData<Pair<Boolean, SettleMrchInfoBody?>>()
    }

    /**
     * Holds the success flag, the server message and a body built locally from the values that
     * were sent.
     */
    val autoCashSetResult by lazy {
        MutableLiveData<Triple<Boolean, String?, AutoCashSetBody?>>()
    }

    /**
     * Set to true only on success, and to false only after a failure event has been dispatched.
     */
    val cashSetSwitchResult by lazy {
        MutableLiveData<Boolean>()
    }


    // 单个设置
    // 如果是单个设置，则 data 为变化的 value
    fun autoCashSet(
        mercNo: String,
        autoCashFlag: AutoCashFlag,
        autoCashAmt: String?=null
    ) {
        apiLaunch {
            val req = AutoCashSetReq()
            req.withNewPublic()
            // 未设置 reqBody 时，用新建的参数生成 reqDetail 并重新签名
            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            } else {
                // With Gson's default settings, a null autoCashAmt is left out of the JSON
                // entirely.
                req.reqDetail = Gson().toJson(AutoCashSetParams::class.java.newInstance().also {
                    it.mercNo = mercNo
                    it.autoCashFlag = autoCashFlag.cashFlag
                    it.autoCashAmt=autoCashAmt
                })
            }
            // An empty or null reqDetail is replaced with "{}", so the signed request never
            // carries an empty detail string.
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            // signValue is cleared before building the tree, so the signature is computed without
            // any earlier value.
            req.signValue = null
            val jsonTree = Gson().toJsonTree(req)
            req.signValue = RequestSigner.sign(jsonTree, null)
            val resp=service.autoCashSet(req)

            // The body echoes the requested flag and amount, not any data from the response.
            val data: AutoCashSetBody?=if (resp.isSuccess()) {
                AutoCashSetBody().also {
                    it.autoCashFlag=autoCashFlag.cashFlag
                    it.autoCashAmt=autoCashAmt
                }
            }else{
                null
            }
            // In these cases autoCashSetResult is left unchanged, so observers receive nothing.
            if (resp.offline()||resp.authorityChange()) {
                resp.dispatchApiEvent {}
            }else{
                autoCashSetResult.value=Triple(resp.isSuccess(),resp.message(),data)
            }
        }


    }


    /**
     * 开启或者关闭全选设置
     */
    fun cashSwitchSet (params: AutoCashSetParams.() -> Unit)   {
        apiLaunch {
            // The caller's lambda fills in a fresh parameter object.
            val setParams=AutoCashSetParams().also(params)
            val req = AutoCashSetReq().apply {
                reqBody = setParams
            }
            req.withNewPublic()
            val resp = service.autoCashSet(req)


            //自动提现账户设置
            trackEvent("setCashOutAccountEvent") {
                put(
                    "action_result",
                    if (resp.isSuccess()) {
                        "设置成功"
                    } else {
                        "设置失败"
                    },
                )
                put("fail_reason", resp.message())
                // The lambda is applied again to a separate instance for tracking. An amount of
                // "12.50" is reported as 12.5, and null or non-numeric text is reported as 0.0.
                val targetParams=AutoCashSetParams().also {
                    params(it)
                }
                put("set_cash_out_account", targetParams.autoCashAmt?.toDoubleOrNull()?:0.0)
                // Only "1" counts as on; any other value, including null, is reported as off.
                put("switch_status", if (setParams.autoCashFlag=="1") "开启" else "关闭")
            }

            if (resp.offline()||resp.authorityChange()) {
                resp.dispatchApiEvent {}
            }else{
                if (resp.isSuccess()) {
                    cashSetSwitchResult.value=true
                }else{
                    resp.dispatchApiEvent()
                    cashSetSwitchResult.value=false
                }
            }
        }
    }



    /**
     * 请求商户自动提现信息
     */
    fun querySettleInfo(mrchNo: String) = settleInfoResult.also {
        // The same LiveData is returned at once, and its value arrives later, when the launched
        // request completes.
        apiLaunch {
            val req = SettleMrchInfoReq()
            req.withNewPublic()
            // 未设置 reqBody 时，用新建的参数生成 reqDetail 并重新签名
            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            } else {
                req.reqDetail = Gson().toJson(
                    SettleMrchParams::class.java.newInstance().also {
                        it.mercNo = mrchNo
                    }
                )
            }
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            req.signValue = null
            val jsonTree = Gson().toJsonTree(req)
            req.signValue = RequestSigner.sign(jsonTree, null)
            val resp = service.querySettleInfo(req)
            // On failure this posts false paired with null; on success it posts true with the
            // response body.
            resp.dispatchApiEvent(onFail = {failCode, failReason ->
                settleInfoResult.value =  false to null
            }){
                settleInfoResult.value =  true to it
            }
        }
    }
}
