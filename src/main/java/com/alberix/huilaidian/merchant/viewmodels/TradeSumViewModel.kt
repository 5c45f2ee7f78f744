/*
 * Fetches merchant trade summaries from the backend in three ways: the current merchant's own
 * record, a total merchant count, and a paged list of summaries. Every request goes through
 * buildTradeSumRequest, which wraps the query parameters in an envelope, serializes them into
 * reqDetail and signs the result. Single-shot results land in LiveData fields. The paged list
 * chains pages by copying the parameter object with currentPage incremented.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.elvishew.xlog.XLog
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.apiservice.transflow.MerchantTradeSumReq
import com.alberix.huilaidian.merchant.apiservice.transflow.MerchantTradeSumReqParam
import com.alberix.huilaidian.merchant.apiservice.transflow.TradeSum
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.withNewPublic

class TradeSumViewModel : BaseViewModel() {

    val currentTradeSum by lazy { MutableLiveData<TradeSum>() }

    val merchantNum by lazy { OnceLiveData<Int>() }

    private lateinit var tradeSumPagedList: LiveData<PagedList<TradeSum>>

    fun queryCurrentMerchant(merchantNo: String){
        apiLaunch {
            val queryTradeSums = MerchantTradeSumReqParam().apply {
                //查询类型
                type = "2"
                pageSize = "1"
                //当前页
                currentPage = "1"
                //商户编号
                mercNo = merchantNo
            }

            val response = service.merchantTradeSum(buildTradeSumRequest(queryTradeSums))

            response.dispatchApiEvent {
                // getOrNull(0) posts null when the list is missing or empty, so observers must
                // accept null.
                currentTradeSum.value = it?.currentMercInfo?.getOrNull(0)
            }
        }
    }

    fun queryMerchantTradeSum() {
        apiLaunch {
            val queryTradeSums = MerchantTradeSumReqParam().apply {
                //查询类型
                type = "1"
                pageSize = "1"
                //当前页
                currentPage = "1"
            }

            val response = service.merchantTradeSum(buildTradeSumRequest(queryTradeSums))

            response.dispatchApiEvent {
                // A missing body or totalNum posts 0 rather than leaving the value unset.
                merchantNum.value = it?.totalNum ?: 0
            }
        }
    }

    /**
     * Writes pageSize and currentPage into the caller's own params object, so the caller sees them
     * changed. Each call replaces tradeSumPagedList with a new list.
     */
    fun loadTradeSums(params: MerchantTradeSumReqParam): LiveData<PagedList<TradeSum>> {
        params.pageSize = pagedConfig.pageSize.toString()
        params.currentPage = "1"

        tradeSumPagedList = LivePagedListBuilder(TradeSumDataFactory({ _, callback ->

            val currentPage = params.currentPage.toInt()

            XLog.d("TransFlowListViewModel.queryTradeList onInitial page == $currentPage")

            // A failed call gives a null result, which yields an empty list. The next key is then
            // null too, because 0 < 0 is false.
            val callResult = apiSync { service.merchantTradeSum(buildTradeSumRequest(params)) }

            callResult?.dispatchApiEvent(true)

            val tradeSummary = callResult?.respBody

            val transLogList = tradeSummary?.tradeSumList ?: arrayListOf()

            // Only the first page's size is compared with the total. With totalNum 45 and 20 rows,
            // page 2 is queued. With totalNum 15 and 15 rows, the key is null and paging ends.
            val nextPageParam = if (transLogList.size < (tradeSummary?.totalNum ?: 0)) params.copy(currentPage = (currentPage + 1).toString()) else null

            callback.onResult(transLogList, null, nextPageParam)

        }) { page, callback ->
            val param = page.key
            val currentPage = param.currentPage.toInt()

            XLog.d("TransFlowListViewModel.queryTradeList onAfter page == $currentPage")

            val callResult = apiSync { service.merchantTradeSum(buildTradeSumRequest(param)) }

            callResult?.dispatchApiEvent(true)

            val tradeSummary = callResult?.respBody

            val transLogList = tradeSummary?.tradeSumList ?: arrayListOf()

            // Paging stops on a short page or once the pages loaded cover the total. With total
            // 45, page 2 gives 40 < 45, so page 3 is requested. Page 3 returns 5 rows, fewer than
            // 20, so paging stops.
            callback.onResult(transLogList, if ((transLogList.size >= pagedConfig.pageSize) && (currentPage * pagedConfig.pageSize < (tradeSummary?.totalNum ?: 0))) {
                param.copy(currentPage = (currentPage + 1).toString())
            } else null)
        }, pagedConfig).build()

        return tradeSumPagedList
    }

    private fun buildTradeSumRequest(reqBody: MerchantTradeSumReqParam?): MerchantTradeSumReq {
        val queryTradeSums = MerchantTradeSumReq()
        //请求参数
        queryTradeSums.reqBody = reqBody
        queryTradeSums.ipAddress = "192.168.1.118"
        queryTradeSums.deviceId = "unknown"
        //是否同意隐私协议
        if (mmkv()?.getBoolean("login_agreement", false) == true) {
            queryTradeSums.ipAddress = getIpAddress() ?: "192.168.1.118"
            queryTradeSums.deviceId = getDeviceId()
        }
        queryTradeSums.deviceType = "0"

        queryTradeSums.withNewPublic(getAppUserInfo())
        queryTradeSums.version = "1.0.7".substringBefore("-debug", "1.0.7")

        // Moves the parameters into reqDetail as a JSON string and clears reqBody, so the signed
        // tree carries them only once.
        if (queryTradeSums.reqBody != null) {
            queryTradeSums.reqDetail = Gson().toJson(queryTradeSums.reqBody)
            queryTradeSums.reqBody = null
        }

        if (queryTradeSums.reqDetail.isNullOrEmpty()) {
            queryTradeSums.reqDetail = "{}"
        }
        queryTradeSums.signType = "03"
        // Cleared before building the tree so the signature input does not include an old
        // signature. Any field changed after the next step would no longer match the signature.
        queryTradeSums.signValue = null

        val signValueData = Gson().toJsonTree(queryTradeSums)

        queryTradeSums.signValue = RequestSigner.buildSignature(signValueData, null)

        return queryTradeSums
    }

    companion object {
        /**
         * Shared by every paged list; its pageSize of 20 also drives the request page size and
         * both stop checks.
         */
        private val pagedConfig: PagedList.Config = PagedList.Config.Builder()
            .setPageSize(20)
            .setPrefetchDistance(20)
            .setEnablePlaceholders(false)
            .setInitialLoadSizeHint(20)
            .build()
    }
}
