/*
 * Shows one month of a merchant's settlement records in a paged list, under a header giving the
 * month, the month amount, the merchant name and the settlement type. onCreate fills the query
 * params with defaults (current month, first page, 10 rows) and posts a (refresh = true,
 * fromFilter = false) pair to flowRefresh. The flowRefresh observer set in onViewCreated then runs
 * refreshData, which rebuilds the params from the view model's filter data and hands the paged
 * result to the adapter. Pull-to-refresh calls refreshData directly. The fragment also answers
 * month-boundary questions for MonthBoundsDecoration by comparing the year-month of neighbouring
 * rows.
 */
package com.alberix.huilaidian.merchant.fragments.d0settle

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.findNavController
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.adapter.SettleListAdapter
import com.alberix.huilaidian.merchant.apiservice.settle.SettleFlow
import com.alberix.huilaidian.merchant.apiservice.settle.SettleFlowParams
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.isOpenedFromUni
import com.alberix.huilaidian.merchant.utils.onceFirstObserve
import com.alberix.huilaidian.merchant.utils.show
import com.alberix.huilaidian.merchant.utils.toFormatString
import com.alberix.huilaidian.merchant.utils.toMonthFirst
import com.alberix.huilaidian.merchant.utils.toMonthLast
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.viewmodels.FlowFilterData
import com.alberix.huilaidian.merchant.viewmodels.SettleFlowListViewModel
import com.alberix.huilaidian.merchant.widget.commonNoDataHandleListener
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.settle_flow_list_fragment.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Implements IMonthAbility so MonthBoundsDecoration, given this fragment, can ask whether a row
 * opens or closes a month.
 */
class SettleFlowListFragment : BaseFragment(), IMonthAbility {

    /**
     * last header data, used to restore the header when the view is recreated
     */
    private var settleListHeaderData: Triple<FlowFilterData, String?, SettleFlow?>? = null

    /**
     * Scoped through the producer lambda to this fragment's own viewModelStore rather than the
     * activity's.
     */
    private val viewModel by createViewModelLazy(SettleFlowListViewModel::class, { this.viewModelStore }, null)

    /**
     * Last header visibility, kept outside the view so onViewCreated can compare it with the
     * freshly inflated layout and reapply the header.
     */
    var settleListHeaderVisible = View.GONE

    private val mAdapter: SettleListAdapter by lazy {
        SettleListAdapter()
    }

    /**
     * Reused across refreshes: initDefault fills it once, and refreshData overwrites only dates,
     * merchant and settle type, never curPage or pageSize.
     */
    private val mSettleFlowParams by lazy { SettleFlowParams() }

    /**
     * True when the previous row is missing or unparseable, or falls in a different month from
     * this row.
     */
    override fun isMonthFirst(position: Int): Boolean {
        // Both neighbours go through the same year-month parse, so two rows whose dates share the
        // same first six digits compare equal.
        val curDate = getDate(mAdapter.currentList?.getOrNull(position))
        val prevDate = getDate(mAdapter.currentList?.getOrNull(position - 1))
        // A -1 from getDate (position 0 has no previous row, or its date won't parse) counts as a
        // month start.
        if (prevDate < 0) return true
        return prevDate != curDate
    }

    /**
     * True when the next row is missing or unparseable, or its month differs from this
     * row's.
     */
    override fun isMonthLast(position: Int): Boolean {
        val curDate = getDate(mAdapter.currentList?.getOrNull(position))
        val nextDate = getDate(mAdapter.currentList?.getOrNull(position + 1))
        // Likewise the last row, or one whose successor has no parseable date, always closes its
        // month.
        if (nextDate < 0) return true
        return nextDate != curDate
    }

    /**
     * Parses only the first six characters (yyyyMM) of settleDate, then of settleTime, giving the
     * millis of that month's first instant in the default time zone; a null, too-short or
     * malformed value ends in -1.
     */
    private fun getDate(settleFlow: SettleFlow?): Long {
        return try {
            RESP_TIME_FORMAT.parse(settleFlow?.settleDate?.substring(0, 6)).time
        } catch (e: Exception) {
            try {
                RESP_TIME_FORMAT.parse(settleFlow?.settleTime?.substring(0, 6)).time
            } catch (e: Exception) {
                -1L
            }
        }
    }

    /**
     * Opened from the mini-program, back leaves the whole activity; on the app's own routes it
     * returns to the page it came from.
     */
    override fun onBackPressed(): (OnBackPressedCallback) -> Unit = {
        if (isOpenedFromUni()) requireActivity().finish() else findNavController().popBackStack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Arguments may carry a JSON string under "args"; when it parses, its merchant fields are
        // merged in SettleFlowListFragmentArgs form so onViewCreated reads the same keys either
        // way.
        val uniArgs = UniArgs.fromBundle(arguments)
        if (uniArgs != null) {
            val bundle = arguments ?: Bundle()
            val args = SettleFlowListFragmentArgs(uniArgs.mrchNo, uniArgs.mrchName)
            bundle.putAll(args.toBundle())
            arguments = bundle
        }

        viewModel.showLoading = false
        viewModel.loadingAllowIntercept = true

        initDefault(mSettleFlowParams)
        // Pair is (refresh, fromFilter); LiveData hands this latest value to the observer
        // registered in onViewCreated once the view is active, which triggers the first load.
        viewModel.flowRefresh.value = true to false
    }

    override fun enableCacheView(): Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trackEvent("settlementRecordView")
        toolbar?.init {
            title = "提现记录"
            rightActionIcon = R.drawable.icon_toolbar_filter
            rightActionListener = {
                showFilterDialog()
            }
        }

        val args = arguments?.let {
            SettleFlowListFragmentArgs.fromBundle(it)
        }

        val mrchNo = args?.mrchNo
        val mrchName = args?.mrchName

        // Stores the launch merchant number in the filter; refreshData uses it for every refresh
        // not coming from the filter.
        viewModel.updateFlowFilter {
            this.mrchNo = mrchNo
        }

        // setup listener
        smartRefreshLayout?.apply {
            // Pull-to-refresh is always a non-filter refresh, so it queries the launch merchant,
            // not the filter's mrchInfo.
            setOnRefreshListener {
                refreshData(this, mrchName, fromFilter = false)
            }
        }

        recyclerView?.adapter = mAdapter
        recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        recyclerView?.addItemDecoration(MonthBoundsDecoration(this))
        // Footer follows flowFinish; refreshData hides it again before each new query.
        viewModel.flowFinish.observe(viewLifecycleOwner) {
            mAdapter.setFooterVisible(it)
        }
        mAdapter.setReFilterListener {
            showFilterDialog()
        }
        mAdapter.setFlowClickListener {
            findNavController().navigate(R.id.action_settleList_to_settleDetailFragment, SettleDetailFragmentArgs(it).toBundle())
        }

        viewModel.flowRefresh.observe(viewLifecycleOwner) {
            val refresh = it.first
            val fromFilter = it.second
            if (refresh) {
                // Animation only, so the refresh listener is not fired as well; the load itself is
                // the direct refreshData call below.
                smartRefreshLayout?.autoRefreshAnimationOnly()
                smartRefreshLayout?.let { refreshLayout ->
                    refreshData(refreshLayout, mrchName, fromFilter)
                }
            }
            if (fromFilter) {
                // 通过过滤器刷新时，上报当前的过滤条件
                val filterData = viewModel.flowFilterData.value ?: FlowFilterData()
                trackEvent("settlementRecordFilter") {
                    put("settlementType", filterData.settleType)
                    put("merchant_id", filterData.mrchNo)
                    put("filter_time", filterData.month.toFormatString(HEAD_DISPLAY_TIME_PATTERN))
                }
            }
        }

        // Restores the saved header when its visibility differs from the layout default; the !! is
        // covered by the null check in the same condition.
        if (settleListHeaderVisible != settle_list_header.visibility && settleListHeaderData != null) {
            updateSettleListHeader(
                settleListHeaderVisible,
                settleListHeaderData?.first!!,
                settleListHeaderData?.second,
                settleListHeaderData?.third
            )
        }
    }

    override fun layoutResId(): Int = R.layout.settle_flow_list_fragment

    override fun getViewType(position: Int): Int = mAdapter.getItemViewType(position)

    private fun refreshData(
        refreshLayout: SmartRefreshLayout,
        mrchName: String?,
        fromFilter: Boolean
    ) {
        // An empty FlowFilterData stands in when no filter has been set yet.
        val filterData = viewModel.flowFilterData.value ?: FlowFilterData()
        mSettleFlowParams.apply {
            // Sets begin and end to the first and last moments of the filter's month.
            updateDate(this@apply, filterData.month)
            // Filter refreshes use the merchant picked in mrchInfo, other refreshes the launch
            // mrchNo; a missing one is sent as an empty string.
            mercNo = if (fromFilter) filterData.mrchInfo?.mercNo.orEmpty() else filterData.mrchNo.orEmpty()
            settleType = filterData.settleType
        }
        mAdapter.setFooterVisible(false)
        // Drops the current row views before the new list arrives.
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            ?.layoutManager?.removeAllViews()
        viewModel.querySettleFlowList(true, mSettleFlowParams)
            ?.onceFirstObserve(viewLifecycleOwner) { settles: PagedList<SettleFlow> ->
                refreshLayout.finishRefresh()
                // The first lambda submits the rows and shows the header; the trailing one handles
                // the no-data case by turning off load-more and hiding the header.
                commonNoDataHandleListener(
                    settles.isEmpty(),
                    recyclerView,
                    commonEmptyListLayout,
                    {
                        mAdapter.submitList(settles)
                        settleListHeaderVisible = View.VISIBLE
                        updateSettleListHeader(
                            settleListHeaderVisible,
                            filterData,
                            mrchName,
                            settles.getOrNull(0)
                        )
                    }) {
                    // 没有数据
                    smartRefreshLayout.setEnableLoadMore(false)
                    settleListHeaderVisible = View.GONE
                    updateSettleListHeader(
                        settleListHeaderVisible,
                        filterData,
                        mrchName,
                        settles.getOrNull(0)
                    )
                }
            }
    }

    /**
     * Defaults: page 1, 10 rows, current month, no merchant and no settle type.
     */
    private fun initDefault(
        params: SettleFlowParams
    ) {
        params.apply {
            mercNo = ""
            curPage = 1
            pageSize = 10
            updateDate(this)
            settleType = ""
        }
    }

    /**
     * begin is a copy of endCalendar, so the month-first calculation runs on its own calendar;
     * both bounds are formatted as yyyyMMddHHmmss.
     */
    private fun updateDate(params: SettleFlowParams, endCalendar: Calendar = Calendar.getInstance()) {
        val begin = Calendar.getInstance()
        begin.timeInMillis = endCalendar.timeInMillis
        val endDate1 = endCalendar.toMonthLast().toFormatString(PARAM_TIME_PATTERN)
        val beginDate1 = begin
            .toMonthFirst().toFormatString(PARAM_TIME_PATTERN)
        params.endDate = endDate1
        params.beginDate = beginDate1
    }

    private fun showFilterDialog() {
        SettleFlowFilterDialogFragment(this, defaultViewModelProviderFactory).show(this)
    }

    private fun updateSettleListHeader(
        visibility: Int,
        filterData: FlowFilterData,
        mrchName: String?,
        settle: SettleFlow?
    ) {
        // Saved before the visibility check, so a hidden header is also restored as hidden along
        // with its data.
        settleListHeaderData = Triple(filterData, mrchName, settle)
        settle_list_header.visibility = visibility
        // if invisible, no need to update date
        if (visibility == View.GONE) {
            return
        }
        requireView().findViewById<TextView?>(R.id.tv_date)?.let {
            it.text = filterData.month.toFormatString(HEAD_DISPLAY_TIME_PATTERN)
        }
        requireView().findViewById<TextView?>(R.id.tv_amt)?.let {
            // A missing or blank monthAmt is shown as 0.00.
            it.text = "结算金额 ¥${settle?.monthAmt?.takeIf { it.isNotBlank() } ?: "0.00"}"
        }

        // 优先使用当前过滤器中的商户名，取不到时使用传入的商户名
        val flowFilter = viewModel.flowFilterData.value
        val filterSettleType = flowFilter?.settleType
        val archName = flowFilter?.mrchInfo?.mercName ?: mrchName

        requireView().findViewById<TextView?>(R.id.tv_mrch_name)?.let {
            it.text = archName.orEmpty()
        }
        requireView().findViewById<TextView?>(R.id.tv_settle_type)?.let {
            // Codes 1, 2 and 3 map to next-working-day, next-day and real-time labels; any other
            // code, including the empty default from initDefault, shows nothing.
            it.text = when (filterSettleType) {
                "1" -> "次工作日结算"
                "2" -> "次日结算"
                "3" -> "实时结算"
                else -> ""
            }
        }
    }

    /**
     * Shape of the JSON carried under the "args" key.
     */
    private data class UniArgs(
        val mrchNo: String? = null,
        val mrchName: String? = null
    ) {
        companion object {
            /**
             * Returns null when there is no bundle, no "args" string, or JSON that Gson rejects.
             */
            fun fromBundle(arguments: Bundle?): UniArgs? {
                return if (arguments != null) {
                    val str = arguments.getString("args")
                    if (str != null) {
                        try {
                            Gson().fromJson(str, UniArgs::class.java)
                        } catch (e: Exception) {
                            null
                        }
                    } else null
                } else null
            }
        }
    }

    companion object {
        //接口时间格式
        private const val PARAM_TIME_PATTERN = "yyyyMMddHHmmss"
        private const val HEAD_DISPLAY_TIME_PATTERN = "yyyy-MM"
        /**
         * Reads only year and month; a fixed Locale keeps parsing independent of the device
         * locale.
         */
        private val RESP_TIME_FORMAT = SimpleDateFormat("yyyyMM", Locale.ENGLISH)
    }
}
