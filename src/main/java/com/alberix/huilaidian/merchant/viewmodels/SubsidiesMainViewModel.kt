/*
 * Loads a merchant's balance, cash bill list and trade types from the service and publishes the
 * results through LiveData fields that screens observe. Each loader starts a coroutine through the
 * base view model, sends a request built by withNewPublic and writes the payload into its LiveData
 * on success. loadBalanceAndList fetches the balance and the list together and reports failures
 * through refreshError and apiEvent. The balance can be served from the base view model's cache.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.apiservice.balance.Balance
import com.alberix.huilaidian.merchant.apiservice.balance.BalanceReq
import com.alberix.huilaidian.merchant.apiservice.balance.BillReq
import com.alberix.huilaidian.merchant.apiservice.balance.BillRsp
import com.alberix.huilaidian.merchant.apiservice.balance.CashListReq
import com.alberix.huilaidian.merchant.apiservice.balance.TradeType
import com.alberix.huilaidian.merchant.apiservice.balance.TradeTypeReq
import com.alberix.huilaidian.merchant.apiservice.balance.TradeTypeReqParams
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.contract.dismissLoading
import com.alberix.huilaidian.merchant.withNewPublic
import java.io.IOException

class SubsidiesMainViewModel : BaseViewModel() {


    val balance: MutableLiveData<Balance> by lazy { MutableLiveData() }

    val billRsp:MutableLiveData<BillRsp> by lazy { MutableLiveData() }

    val refreshError: OnceLiveData<Boolean> by lazy { (OnceLiveData()) }

    private val bankCardIsBound: MutableLiveData<Boolean> by lazy { MutableLiveData() }

    private val tradeTypeList by lazy { MutableLiveData<List<TradeType>>() }

    /**
     * 获取余额
     */
    fun fetchBalance() {
        // On a cache hit, assigning the current value back re-notifies observers without a network
        // call.
        if (hasCache(::balance)) {
            balance.value = balance.value
            return
        }

        apiLaunch {
            service.getBalance(withNewPublic<BalanceReq> {  }).dispatchApiEvent(onSuccess = {
                balance.value = it
                setCache(::balance)
            })
        }
    }

    fun loadBalanceAndList(mParams: BillReq) {
        // IOException maps to a network message and any other exception to a parsing message, and
        // refreshError is set so the screen can end its refresh.
        launch(onException = {
            it.printStackTrace()
            refreshError.value = true
            apiEvent.value = when (it) {
                is IOException -> ArgumentError("网络过程中异常")
                else -> ArgumentError("数据解析异常")
            }
            true
        }) {
            // Each await runs right after its async starts, so the balance request finishes before
            // the cash list request is sent.
            val balanceRsp = async {
                val mParams = withNewPublic<BalanceReq> { }
                service.getBalance(mParams)
            }.await()

            val cashListRsp = async {
                // Here mParams is the BillReq argument, because the local being declared is not in
                // scope inside its own initializer.
                val mParams = withNewPublic<CashListReq> { reqBody = mParams }
                service.getCashList(mParams)
            }.await()

            balanceRsp.dispatchApiEvent(onSuccess = {
                //更新余额
                balance.value = it
            })
            cashListRsp.dispatchApiEvent(onSuccess = {
                billRsp.value = it
            })
        }
    }

    fun loadCashList(mParams: BillReq) {
        apiLaunch {
            service.getCashList(withNewPublic<CashListReq> { reqBody = mParams}).dispatchApiEvent(
                onSuccess = {
                    uiEvent.dismissLoading()
                    billRsp.value = it
                })
        }
    }

    fun queryTradeTypeList(type: String = "1"): MutableLiveData<List<TradeType>> {
        apiLaunch {
            (service.queryTradeType(withNewPublic<TradeTypeReq> { }.apply {
                    // the type filter goes into the signed request detail
                    if (reqBody != null) {
                        reqDetail = Gson().toJson(reqBody)
                        reqBody = null
                    } else {
                        val tempBody = TradeTypeReqParams::class.java.newInstance().apply {
                            this.type = type
                        }
                        reqDetail = Gson().toJson(tempBody)
                    }
                    // An empty detail is sent as "{}".
                    if (reqDetail.isNullOrEmpty()) {
                        reqDetail = "{}"
                    }
                    signType = "03"
                    // Clearing signValue first keeps it out of the JSON tree, because Gson skips
                    // null fields by default.
                    signValue = null
                    val jsonTree = Gson().toJsonTree(this)
                    signValue = RequestSigner.sign(jsonTree, null)
                })).dispatchApiEvent(
                onSuccess = {
                    tradeTypeList.value = it?.typeList
                })
        }
        // The LiveData is returned at once and filled later, when the request succeeds.
        return tradeTypeList
    }

}
