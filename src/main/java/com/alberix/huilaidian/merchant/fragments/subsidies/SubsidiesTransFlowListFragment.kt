/*
 * Shows a paged list of trade details for the flow number passed in navigation arguments, limited
 * to a fixed date window. onCreate requests the first page before any view exists. onViewCreated
 * observes the view model's live data, so each response goes through handleTotalCountAndList,
 * which appends rows and tells the refresh layout whether more pages remain. Each load-more
 * gesture requests the next page through the same reused params object. The adapter belongs to the
 * fragment rather than the view, so rows already loaded survive when the view is destroyed and
 * rebuilt.
 */
package com.alberix.huilaidian.merchant.fragments.subsidies

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.adapter.MarginStartDecoration
import com.alberix.huilaidian.merchant.apiservice.beans.TradeDetail
import com.alberix.huilaidian.merchant.apiservice.transflow.TradeListBody
import com.alberix.huilaidian.merchant.apiservice.transflow.TradeListParams
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.fragments.transflow.TradeItemHolder
import com.alberix.huilaidian.merchant.utils.copyNewCalendar
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.onceFirstObserve
import com.alberix.huilaidian.merchant.utils.setItemDecoration
import com.alberix.huilaidian.merchant.utils.toDayLast
import com.alberix.huilaidian.merchant.utils.toFormatString
import com.alberix.huilaidian.merchant.utils.toMonthFirst
import com.alberix.huilaidian.merchant.viewmodels.SubsidiesTransFlowListViewModel
import com.alberix.huilaidian.merchant.widget.CommonEmptyListLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.util.Calendar

class SubsidiesTransFlowListFragment : BaseFragment() {
    override fun layoutResId(): Int = R.layout.fragments_subsidies_transflow
    private val viewModel: SubsidiesTransFlowListViewModel by createViewModelLazy(
            SubsidiesTransFlowListViewModel::class, { viewModelStore }, null)
    /**
     * Set in onCreate from the navigation arguments before the first buildTradeListParams call,
     * which sends it as cashNo.
     */
    private lateinit var transFlowNo: String
    /**
     * Holds the last requested page. buildTradeListParams pre-increments it, so the first request
     * asks for page 1 and the next for page 2.
     */
    private var pageIndex = 0
    private val pageSize = 10
    /**
     * Captured once when the fragment is created, so every page is queried with the same date
     * window.
     */
    private val currentCalendar: Calendar = Calendar.getInstance()
    /**
     * One params object is mutated and sent again for every page instead of building a new one per
     * request.
     */
    private val mParams by lazy { TradeListParams() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        transFlowNo = SubsidiesTransFlowListFragmentArgs.fromBundle(requireArguments()).transFlowNo
        // The first page is requested once per fragment instance, not each time the view is
        // rebuilt.
        viewModel.queryTradeList(buildTradeListParams())
    }

    override fun onDestroyView() {
        // Replaces the stored value with the current total and no rows. If that value reaches the
        // next view's observer, it adds nothing to the adapter, which still holds the loaded rows,
        // and totalSize keeps its count.
        viewModel.transFlowListLiveData.value = TradeListBody(totalSize.toString(), null)
        super.onDestroyView()
    }

    // Queries from the first day of the month two months back up to the end of today, one page further each call.
    private fun buildTradeListParams(): TradeListParams {
        return mParams.apply {
            // The chain uses safe calls, so beginDate becomes null if copyNewCalendar yields null.
            beginDate = currentCalendar.copyNewCalendar()?.apply {
                add(Calendar.MONTH, -2)
            }?.toMonthFirst()?.toFormatString("yyyy-MM-dd HH:mm:ss")
            endDate = currentCalendar.toDayLast().toFormatString("yyyy-MM-dd HH:mm:ss")
            currentPage = (++pageIndex).toString()
            pageSize = this@SubsidiesTransFlowListFragment.pageSize.toString()
            cashNo = transFlowNo
        }
    }



    /**
     * Total row count reported by the server. An absent or non-numeric totalNum counts as 0.
     */
    private var totalSize = 0

    /**
     * Appends any rows in the response, then sets the load-more state. With totalSize 23 and pages
     * of 10, the first two pages leave 10 and then 20 rows, so more data remains. The third page
     * brings the count to 23, so the layout is told there is no more data.
     */
    private fun handleTotalCountAndList(transFlowListEntity: TradeListBody?) {
        totalSize = transFlowListEntity?.totalNum.orEmpty().toIntOrNull() ?: 0
        with(subsidiesTransAdapter) {
            transFlowListEntity?.tradeInfoList?.let {
                addData(it)
            }

            requireView().findViewById<CommonEmptyListLayout>(R.id.commonEmptyListLayout)
                    .commonNoDataHandleListener(tradeDetailList.isEmpty(),
                            requireView().findViewById(R.id.smart_refresh_layout)) {
                        // The third argument of finishLoadMore is the no-more-data flag. Both
                        // branches report success after a 500 ms delay.
                        if (tradeDetailList.size < totalSize) {
                            requireView()
                                    .findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
                                    .finishLoadMore(500, true, false)
                        } else {
                            requireView()
                                    .findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
                                    .finishLoadMore(500, true, true)
                        }
                    }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init {
            title = "交易流水"}
        viewModel.transFlowListLiveData.onceFirstObserve(viewLifecycleOwner) {
            handleTotalCountAndList(it)
        }
        // Each load-more gesture asks for the next page, and the result comes back through the
        // observer above.
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setOnLoadMoreListener {
            viewModel.queryTradeList(buildTradeListParams())
        }
        requireView().findViewById<RecyclerView>(R.id.subsidies_transflow_list).apply {
            layoutManager = LinearLayoutManager(requireContext())
            subsidiesTransAdapter.apply {
                onItemClickListener = {
                    findNavController().navigate(
                            R.id.action_subsidiesTransFlowFragment_to_subsidiesTransFlowDetailFragment,
                            SubsidiesTransFlowDetailFragmentArgs(it.payNo.orEmpty()).toBundle()
                    )
                }
            }.also { adapter = it }
            setItemDecoration(MarginStartDecoration(15f))
        }
    }
    private val subsidiesTransAdapter by lazy {
        SubsidiesTransAdapter(arrayListOf())
    }
    /**
     * Owns the growing list of rows. Rows are only ever appended, never removed or replaced.
     */
    private class SubsidiesTransAdapter(val tradeDetailList: MutableList<TradeDetail>) :
            RecyclerView.Adapter<TradeItemHolder>() {

        var onItemClickListener: (TradeDetail) -> Unit = { _ -> }

        fun addData(data: List<TradeDetail>) {
            tradeDetailList.addAll(data)
            // The inserted range starts at the old size. For example, 10 existing rows plus 10 new
            // ones give start 10 and count 10.
            notifyItemRangeInserted(tradeDetailList.size - data.size, data.size)
        }

        override fun getItemCount(): Int = tradeDetailList.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TradeItemHolder {
            return TradeItemHolder.create(parent)
        }

        override fun onBindViewHolder(holder: TradeItemHolder, position: Int) {
            val tradeInfo = tradeDetailList[position]
            holder.apply {
                updatePayTypeDisplay(tradeInfo.payType)
                updateTransTypeAndTransAmtDisplay(tradeInfo)
                updateTransTimeDisplay(tradeInfo.transTime)

                // The listener is attached again on every bind, so a recycled holder reports the
                // row it currently shows.
                itemView.onClick {
                    onItemClickListener.invoke(tradeInfo)
                }
            }
        }
    }
}
