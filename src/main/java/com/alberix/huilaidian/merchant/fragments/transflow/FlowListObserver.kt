/*
 * Handles each new paged trade list from the observed source. It ends the pull-to-refresh
 * animation, hands the list to the fragment's adapter, and records a tracking event that describes
 * the refresh and the status filter in effect.
 */
package com.alberix.huilaidian.merchant.fragments.transflow

import androidx.lifecycle.Observer
import androidx.paging.PagedList
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.annotation.TransStatusAnnotation
import com.alberix.huilaidian.merchant.apiservice.beans.TradeDetail
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.viewmodels.TransFlowListViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class FlowListObserver<T>(
    private val fragment: TransFlowListFragment,
    private val filterData: TransFlowListViewModel.FlowFilterData?
) : Observer<T> {

    override fun onChanged(pageList: T) {
        // The cast narrows the generic value to a nullable paged list of trades for the calls
        // below, and a null list goes to the adapter unchanged.
        pageList as PagedList<TradeDetail>?
        val smartRefreshLayout = fragment.requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        smartRefreshLayout?.finishRefresh(500)
        fragment.mAdapter.submitList(pageList)
        trackEvent("refreshTradeStateEvent") {
            put("action_result", "刷新成功")
            put("state_result", TransStatusAnnotation.create(filterData?.transStatus)?.desc)
            put("fail_reason", "")
            put(
                "duration", fragment.comeInDuration
            )
        }
    }
}
