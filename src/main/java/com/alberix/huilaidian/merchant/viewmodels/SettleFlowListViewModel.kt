/*
 * Serves a paged list of settlement flows, a merchant list fetched at most until one non-empty
 * result is held, and the current flow filter. querySettleFlowList builds a paged LiveData whose
 * initial and later page loads both go through fetchSettleFlows, which launches the API request
 * and waits for it by polling, then attaches each flow's monthly amount. Paging stops when a page
 * has fewer than 10 rows or page times 10 reaches the total, and flowFinish is posted then. The
 * built LiveData is kept in pagedFlowList and rebuilt only when a refresh is asked for.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.elvishew.xlog.XLog
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchListReq
import com.alberix.huilaidian.merchant.apiservice.settle.SettleFlow
import com.alberix.huilaidian.merchant.apiservice.settle.SettleFlowParams
import com.alberix.huilaidian.merchant.apiservice.settle.SettleFlowReq
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.contract.UiDismissLoading
import com.alberix.huilaidian.merchant.contract.dismissLoading
import com.alberix.huilaidian.merchant.withNewPublic

class SettleFlowListViewModel : BaseViewModel() {

    companion object {
        /**
         * Page size 10 must match the hard-coded 10 in flowParams.pageSize and in both end-of-list
         * checks, or the end would be detected wrongly.
         */
        private val pageConfig =
            PagedList.Config.Builder().setPageSize(10).setPrefetchDistance(10)
                .setEnablePlaceholders(false).setInitialLoadSizeHint(10).build()
    }

    val flowFilterData by lazy { MutableLiveData<FlowFilterData>(FlowFilterData()) }

    val mrchList by lazy { MutableLiveData<List<MrchInfo>>() }

    val flowRefresh by lazy { OnceLiveData<Pair<Boolean, Boolean>>() }

    val flowFinish by lazy { OnceLiveData<Boolean>() }

    private var pagedFlowList: LiveData<PagedList<SettleFlow>>? = null

    fun loadMrchList() {
        val list = mrchList.value
        // An empty reply is stored as an empty list, so a later call requests again.
        if (!list.isNullOrEmpty()) return
        apiLaunch {
            val resp = service.mrchList(
                MrchListReq().withNewPublic()
            )
            resp.dispatchApiEvent {
                mrchList.value = it?.mrchInfoList ?: emptyList()
            }
        }
    }

    fun querySettleFlowList(refresh: Boolean, flowParams: SettleFlowParams): LiveData<PagedList<SettleFlow>>? {
        // Without refresh, callers get the same LiveData back and the new flowParams are ignored.
        if (pagedFlowList == null || refresh) {
            flowParams.pageSize = 10

            pagedFlowList = LivePagedListBuilder<SettleFlowParams, SettleFlow>(
                FlowDataFactory(
                    onInitial = { _, callback ->
                        val page = flowParams.curPage
                        val (flowWrap, total) = fetchSettleFlows(flowParams)
                        val nextParams =
                            if (flowWrap.size < 10 ||
                                10 * page >= total
                            ) null
                            else {
                                // Example: page 2 returning 10 rows with total 35 gives 20 < 35,
                                // so page 3 comes next; with total 20 the list ends and flowFinish
                                // is posted.
                                flowParams.copy(curPage = flowParams.curPage + 1)
                            }
                        XLog.d("SettleFlowListViewModel.querySettleFlowList onInitial page == ${flowParams.curPage}")
                        nextParams?.let {

                        } ?: flowFinish.postValue(true)
                        callback.onResult(flowWrap, null, nextParams)
                    },
                    onAfter = { params, callback ->
                        val page = params.key.curPage
                        XLog.d("SettleFlowListViewModel.querySettleFlowList onAfter page == $page")
                        val nextParams: SettleFlowParams?
                        val (flowWrap, total) = fetchSettleFlows(
                            params.key
                        )

                        nextParams =
                            if (flowWrap.size < 10 ||
                                10 * page >= total
                            ) null
                            else {
                                // The page number comes from params.key, which is the key the
                                // previous load handed to its callback.
                                params.key.copy(curPage = page + 1)
                            }
                        nextParams?.let {

                        } ?: flowFinish.postValue(true)
                        uiEvent.postValue(UiDismissLoading)
                        callback.onResult(flowWrap, nextParams)
                    }
                ), pageConfig
            ).build()
        }
        return pagedFlowList
    }

    /** Runs the request and blocks the calling thread until it is done. */
    private fun fetchSettleFlows(params: SettleFlowParams): Pair<List<SettleFlow>, Int> {
        // Filled by the coroutine and read only after the polling loop below.
        val flowWrap = mutableListOf<SettleFlow>()
        var total = 0
        val job = apiLaunch {
            val resp = service.settleFlow(
                SettleFlowReq().apply {
                    reqBody = params
                }.withNewPublic()
            )
            if (resp.isSuccess()) {
                total = resp.respBody?.totalSize ?: 0
                val monthAmts = resp.respBody?.monthAmts?.let {
                    // Maps month to settleAmt, skipping entries whose month or amount is null or
                    // empty; a repeated month keeps its last amount.
                    it.fold(mutableMapOf<String, String>()) { result, monthAmt ->
                        val (month, amt) = monthAmt.month to monthAmt.settleAmt
                        if (!month.isNullOrEmpty() && !amt.isNullOrEmpty()) {
                            result[month] = amt
                        }
                        result
                    }
                } ?: emptyMap()
                flowWrap.addAll(resp.respBody?.settleFlows?.let {
                    it.fold(mutableListOf<SettleFlow>()) { result, settleFlow ->
                        val monthKey = try {
                            // The key is the first six characters of settleDate; a shorter value
                            // throws and falls back to settleTime, then to an empty key. A null
                            // settleDate gives a null key without trying settleTime.
                            settleFlow.settleDate?.substring(0, 6)
                        } catch (e: Exception) {
                            try {
                                settleFlow.settleTime?.substring(0, 6)
                            } catch (e: Exception) {
                                ""
                            }
                        }
                        // Flows whose key has no entry keep their current monthAmt.
                        if (monthAmts.containsKey(monthKey)) settleFlow.monthAmt =
                            monthAmts[monthKey]
                        result.add(settleFlow)
                        result
                    }
                } ?: emptyList())
            } else {
                // Only a failing first page shows a toast; a later failure returns an empty list,
                // which also ends paging because it has fewer than 10 rows.
                if (params.curPage == 1) resp.dispatchApiEvent(
                    needFailToast = true
                )
            }
            uiEvent.dismissLoading()
        }
        // Checks every 200 ms; once the job is no longer active, for example after cancellation,
        // whatever was collected so far is returned.
        while (!job.isCompleted) {
            Thread.sleep(200)
            if (!job.isActive) break
        }
        return flowWrap to total
    }

    fun updateFlowFilter(init: FlowFilterData.() -> Unit) {
        (flowFilterData.value ?: FlowFilterData()).apply(init).let {
            flowFilterData.value = it
        }
    }
}
