/*
 * Shows the merchant's balance, the next-day amount and a paged list of cash records, filtered by
 * trade type and by a month or day range. Refreshes and filter changes reset the shared BillReq to
 * page one and load both balance and list; load-more only advances the page. Results come back
 * through the view model's balance and billRsp LiveData, and updateBillList merges each page into
 * mCashInfo and syncs the refresh layout's states. On the first view of each fragment instance,
 * merchant data is also queried to prompt for incomplete merchant info and to decide what the
 * withdraw button does.
 */
package com.alberix.huilaidian.merchant.fragments.subsidies

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.elvishew.xlog.XLog
import com.alberix.huilaidian.merchant.CashType
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.adapter.CashInfoAdapter
import com.alberix.huilaidian.merchant.apiservice.balance.BillReq
import com.alberix.huilaidian.merchant.apiservice.balance.BillRsp
import com.alberix.huilaidian.merchant.apiservice.balance.CashInfo
import com.alberix.huilaidian.merchant.apiservice.balance.TradeType
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.contract.navGraphViewModels
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.fragments.mrchcenter.MrchModifyFragmentArgs
import com.alberix.huilaidian.merchant.utils.getLastPage
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.isLoadFinish
import com.alberix.huilaidian.merchant.utils.onceFirstObserve
import com.alberix.huilaidian.merchant.utils.popConfirmAndCancelDialog
import com.alberix.huilaidian.merchant.utils.show
import com.alberix.huilaidian.merchant.utils.toCalendar
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.utils.yuan2formatYuan
import com.alberix.huilaidian.merchant.viewmodels.ActivityViewModel
import com.alberix.huilaidian.merchant.viewmodels.MainViewModel
import com.alberix.huilaidian.merchant.viewmodels.SubsidiesMainViewModel
import com.alberix.huilaidian.merchant.viewmodels.SubsidiesRefreshViewModel
import com.alberix.huilaidian.merchant.widget.CommonEmptyListLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.subsidies_main_fragment.*
import net.welvenia.android.uikit.SelectTextView
import net.welvenia.android.uikit.actionsheet.ArrayListSheetDialogFragment
import net.welvenia.android.uikit.pickerview.RangeTimePickerDialogFragment
import net.welvenia.android.uikit.toast
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Locale
import kotlin.math.abs

class SubsidiesMainFragment : BaseFragment() {

    /**
     * The month and day formats build the range label, and the full timestamp format fills the
     * request's creTime and updTime.
     */
    companion object {
        private const val LIST_PAGE_SIZE = 30
        private const val LIST_FIRST_PAGE_INDEX = 1
        private val MODE_MONTH_FORMAT = SimpleDateFormat("yyyy-MM", Locale.ENGLISH)
        private val MODE_DAY_FORMAT = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        private val PARAM_TIME_FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
    }

    /**
     * viewModel and mainViewModel come from fragmentViewModels, while refreshModel is obtained
     * through navGraphViewModels with R.id.subsidies_graph, so its isRefresh flag can be set from
     * elsewhere to trigger a reload here.
     */
    private val viewModel by fragmentViewModels<SubsidiesMainViewModel>()
    private val refreshModel: SubsidiesRefreshViewModel by navGraphViewModels(R.id.subsidies_graph)
    private val activityVM: ActivityViewModel by activityViewModels()
    private val mainViewModel: MainViewModel by fragmentViewModels()

    /**
     * One request object is reused for every call, so page, size, orderType and the time fields
     * carry over from one request to the next.
     */
    private val mParams = BillReq()
    /**
     * Backing list handed to the adapter; it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private val mCashInfo = ArrayList<CashInfo>()
    private var mAdapter: CashInfoAdapter? = null
    private var mIsBillListLoading = false
    /**
     * Set once the accumulated list reaches the server's total; while true, load-more requests
     * nothing.
     */
    private var mIsLastPage = false
    private var refreshFromFilter = false
    /**
     * Remembers the last picked trade type so the sheet opens with that row preselected.
     */
    private var selectOrderTypeIndex: Int = 0
    /**
     * True from onCreate until the end of the first onViewCreated, so queryMrchList runs once per
     * fragment instance rather than on every view recreation.
     */
    private var isFirstComeIn = false

    private var mIsMonthMode = true
    /**
     * Starts as the current moment and is normalized in onViewCreated before the first request.
     */
    private val mStartTime: Calendar = Calendar.getInstance()
    /**
     * Null means the range is a single period; getCashList then derives the end from mStartTime.
     */
    private var mEndTime: Calendar? = null

    /**
     * Opens a single-choice sheet on click, marks the view as raised while the sheet is open and
     * lowers it on dismiss, then reports the picked item through oNext.
     */
    private fun addSelectClick(
            selectView: SelectTextView,
            array: List<TradeType>,
            isUpdateTxt: Boolean = true,
            oNext: (TradeType) -> Unit
    ) {
        selectView.onClick {
            selectView.setUp(true)
            ArrayListSheetDialogFragment<TradeType>().apply {
                setData(array)
                setItemSelectedPosition(selectOrderTypeIndex)
                setItemDisplayConverter {
                    // Entries without a typeName show as blank rows instead of failing.
                    it.typeName ?: ""
                }

                addNegativeButton()
                setItemClickListener { dialog, position ->
                    dialog.dismiss()
                    selectOrderTypeIndex = position
                    val selectItem = array[position]

                    if (isUpdateTxt) {
                        selectView.text = selectItem.typeName
                    }
                    oNext.invoke(selectItem)
                }
                setOnDismissListener {
                    selectView.setUp(false)
                }
                show(this@SubsidiesMainFragment)
            }
        }
    }


    /**
     * Wires the list adapter and the two refresh gestures: pull-to-refresh restarts from page one
     * with the balance, load-more requests the next page with the same filters.
     */
    private fun initData() {
        val adapter = CashInfoAdapter(mCashInfo)
        mAdapter = adapter

        mAdapter?.setItemClickListener {
            // A record without cashNo cannot open the detail screen, so a toast is shown instead
            // of navigating.
            if (mCashInfo[it].cashNo.isNullOrEmpty()) {
                toast("cashNo 不能为空")
            } else {
                val bundle = Bundle()
                bundle.putString("CASH_NO", mCashInfo[it].cashNo)
                findNavController().navigate(
                    R.id.action_subsidiesMainFragment_to_withdrawDetailFragment,
                    bundle
                )
            }
        }
        lvBillList.adapter = mAdapter
        lvBillList.layoutManager = LinearLayoutManager(context)
        smartRefreshLayout.setOnRefreshListener {
            updateSubsidesData()
        }
        smartRefreshLayout.setOnLoadMoreListener {
            if (!mIsLastPage) {
                // curentPage was set to 1 by initDefaultParams before the first load; a null page
                // would stay null here.
                mParams.curentPage = mParams.curentPage?.plus(1)
                getCashList()
            }
        }

    }

    /**
     * Resets paging and reloads balance and list together; used by pull-to-refresh and the shared
     * refresh flag.
     */
    private fun updateSubsidesData() {
        mIsBillListLoading = true
        initDefaultParams()
        getCashList(true)
    }

    private fun initDefaultParams() {
        mParams.size = LIST_PAGE_SIZE
        mParams.curentPage = LIST_FIRST_PAGE_INDEX
    }

    /**
     * Ends the refresh animation after 500 ms and only touches load-more when isLoadFinish()
     * differs from the wanted no-more-data flag, so the footer state is switched in either
     * direction.
     */
    private fun finishRefresh(isLoadMoreFinished: Boolean = false) {
        smartRefreshLayout.finishRefresh(500)
        if (smartRefreshLayout.isLoadFinish() != isLoadMoreFinished) {
            smartRefreshLayout.finishLoadMore(500, true, isLoadMoreFinished)
        }
    }

    /**
     * Syncs the no-more-data flag the same way, then on the last page closes via finishRefresh
     * with its third argument true, and otherwise closes the load-more animation.
     */
    private fun finishLoadMore(isLoadMoreFinished: Boolean = false) {
        if (smartRefreshLayout.isLoadFinish() != isLoadMoreFinished) {
            smartRefreshLayout.finishLoadMore(500, true, isLoadMoreFinished)
        }
        if (isLoadMoreFinished) {
            smartRefreshLayout.finishRefresh(500, true, true)
        } else {
            smartRefreshLayout.finishLoadMore(500)
        }
    }

    /**
     * Prepends a "全部" entry that has only typeName set, so picking it writes that entry's default
     * showType into orderType; the label starts on that first entry.
     */
    private fun initSelectType() {
        viewModel.queryTradeTypeList().onceFirstObserve(viewLifecycleOwner) { itOriList ->
            val itList = mutableListOf<TradeType>()
            itList.add(TradeType(typeName = "全部"))
            itList.addAll(itOriList)
            select_orderType.text = itList.first().typeName
            addSelectClick(select_orderType, itList, oNext = {
                mParams.orderType = it.showType
                refreshFromFilter = true
                // An empty list has turned refresh off; a filter reloads all the same.
                smartRefreshLayout.setEnableRefresh(true)
                smartRefreshLayout.autoRefresh()
            })
        }
    }

    /**
     * No-op until mrchTotalCount emits; each emission replaces it and re-registers it on
     * tvWithdraw.
     */
    private var tvWithdrawClickListener: (View) -> Unit = {}


    /**
     * Builds the time window from the current range and sends either a combined balance-and-list
     * request or a list-only one.
     */
    private fun getCashList(refreshBalance: Boolean = false) {
        mParams.creTime = PARAM_TIME_FORMAT.format(mStartTime.time)
        mEndTime?.also {
            mParams.updTime = PARAM_TIME_FORMAT.format(it.time)
        } ?: run {
            // With no end set, the end is a copy of the start pushed to 23:59:59; in month mode it
            // also moves to the month's last day, so a start on the 1st of a 30-day month ends on
            // the 30th at 23:59:59.
            mParams.updTime = PARAM_TIME_FORMAT.format(Calendar.getInstance().apply {
                time = mStartTime.time
                setCalendarFullSecond(end = this)
            }.time)
        }
        mIsBillListLoading = true
        // Load-more is disabled until updateBillList re-enables it, so a second page cannot be
        // requested while one is pending.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.setEnableLoadMore(false)
        if (refreshBalance) {
            viewModel.loadBalanceAndList(mParams)
        } else {
            viewModel.loadCashList(mParams)
        }
    }

    /**
     * Registers the observers that turn view-model results into UI and tracking events.
     */
    private fun updateData() {
        viewModel.balance.observe(viewLifecycleOwner) {
            tvSubsidies.text = "" + it.accountBalance.yuan2formatYuan()
            tomorrowAmt.text = "" + it.preIncreBalance.yuan2formatYuan()
            trackEvent("balanceInfoView") {
                put("source_page", getLastPage())
                // A missing or non-numeric balance is tracked as 0.
                put("balance_account", it.accountBalance?.toDoubleOrNull() ?: 0)
            }
        }

        viewModel.billRsp.observe(viewLifecycleOwner) {
            refreshFromFilter = false
            trackEvent("balanceListFilter") {
                put("start_time", mParams.creTime)
                put("end_time", mParams.updTime)
                // Tracked values are read from mParams when the response arrives, i.e. the filters
                // of the latest request.
                put("balance_type", CashType.balanceTypeOf(mParams.orderType))
            }
            updateBillList(it)
        }
    }

    /**
     * Merges one response page into the list and settles the refresh layout.
     */
    private fun updateBillList(billRsp: BillRsp?) {
        setAmtSummary(
                billRsp?.totalIncome.yuan2formatYuan(),
                billRsp?.totalPay.yuan2formatYuan()
        )
        mIsBillListLoading = false
        smartRefreshLayout.setEnableLoadMore(true)
        val curList = billRsp?.cashInfos ?: emptyList()
        // A missing page number is treated as page one, so such a response replaces the list
        // instead of appending to it.
        if (LIST_FIRST_PAGE_INDEX == (billRsp?.curentPage?.toInt() ?: LIST_FIRST_PAGE_INDEX)) {
            mCashInfo.clear()
        }
        mCashInfo.addAll(curList)

        val isNoData = mCashInfo.size == 0

        // Shows the empty view when no records remain and passes callbacks that enable or disable
        // pull-to-refresh; the layout decides which one runs from isNoData.
        requireView().findViewById<CommonEmptyListLayout>(R.id.llListEmptyView).commonNoDataHandleListener(isNoData, lvBillList,
                {
                    smartRefreshLayout.setEnableRefresh(true)
                }, {
                    smartRefreshLayout.setEnableRefresh(false)
                })

        // Last page when the accumulated count equals totalSize, and a missing totalSize counts as
        // 0, so an empty list is final; with totalSize 45, page one gives 30 (not last) and page
        // two adds 15 (last).
        mIsLastPage = (billRsp?.totalSize?.toInt()
                ?: 0) == mCashInfo.size
        mAdapter?.notifyDataSetChanged()
        // First-page results end the refresh and scroll to the top; later pages end the load-more
        // animation.
        if ((billRsp?.curentPage?.toInt()
                    ?: LIST_FIRST_PAGE_INDEX) == LIST_FIRST_PAGE_INDEX
        ) {
            if (!isNoData) {
                lvBillList.scrollToPosition(0)
            }
            finishRefresh(mIsLastPage)
        } else if (billRsp?.curentPage?.toInt() == LIST_FIRST_PAGE_INDEX) {
        } else {// loadMore
            finishLoadMore(mIsLastPage)
        }
    }

    /**
     * Starts the merchant query and reacts to its results: pending-info prompt and tracking, plus
     * the withdraw button's action.
     */
    private fun queryMrchList() {
        // 查询待完善商户列表
        mainViewModel.queryMrchList(true)
        mainViewModel.mrchInfoList.observe(viewLifecycleOwner) { mrchInfoList ->
            // 当前商户到期时间
            val mrchExpiredTime = mainViewModel.prevMrchPair?.second?.mercLimitTime
            // 待完善商户数
            val supplementMrchCount = mainViewModel.currentIndex
            // 需要完善的商户号，并且当supplementMrchCount为1时使用
            val firstSupplementMrchNo = mainViewModel.lastMrchPair?.second?.mercNo
            XLog.d(
                    "queryMrchList: 获取待完善商户数据, 最小到期时间->$mrchExpiredTime, 待完善商户数->$supplementMrchCount,"
                            + " 需要完善的商户号（待完善商户数为1时使用）->$firstSupplementMrchNo"
            )
            // 是否需要完善
            val noNeedImprove = if (!mrchExpiredTime.isNullOrEmpty()) {
                showPerfectInformationDialog(
                        mrchExpiredTime,
                        supplementMrchCount,
                        firstSupplementMrchNo
                )
            } else false
            val taNeedImprove = if (noNeedImprove) "需要" else "不需要"
            trackEvent("balanceView") {
                put("is_need_improve", taNeedImprove)
            }
        }
        mainViewModel.mrchTotalCount.observe(viewLifecycleOwner) {
            // With at least one merchant, withdraw opens the withdrawal screen; otherwise it asks
            // the user to bind a merchant first.
            tvWithdrawClickListener = if (it > 0) {
                // 存在商户，进入提现页面
                {
                    findNavController().navigate(R.id.action_subsidiesMainFragment_to_withdrawFragment)
                }
            } else {
                // 不存在商户，弹窗，需要添加商户的弹窗
                {
                    showAddBindMrchSureDialog()
                }
            }
            tvWithdraw.onClick(tvWithdrawClickListener)
        }
    }

    /**
     * Both values are already formatted by yuan2formatYuan before being put behind the currency
     * sign.
     */
    private fun setAmtSummary(totalIncome: String, totalPay: String) {
        tvAmtIncomeSummary.text = "收入 ¥$totalIncome"
        tvAmtPaySummary.text = "支出 ¥$totalPay"
    }

    /**
     * Turns off the loading indicator for all four view models and sets the refresh flag so the
     * observer in onViewCreated performs the first load.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.showLoading = false
        viewModel.loadingAllowIntercept = true

        refreshModel.showLoading = false
        refreshModel.loadingAllowIntercept = true

        activityVM.showLoading = false
        activityVM.loadingAllowIntercept = true

        mainViewModel.showLoading = false
        mainViewModel.loadingAllowIntercept = true

        // LiveData hands its latest value to each new observer, so every recreated view sees true
        // and reloads unless the flag was set to false elsewhere.
        refreshModel.isRefresh.value = true

        isFirstComeIn = true
    }

    override fun layoutResId(): Int = R.layout.subsidies_main_fragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar?.init {
            title = "我的余额"
        }

        // Users for whom isRoleTwo is true get no withdraw button.
        if (activityVM.isRoleTwo) tvWithdraw.visibility = View.GONE

        // The adapter and refresh listeners must exist before the refresh observer below fires;
        // mStartTime is normalized next, so in month mode the first request starts on day 1 at
        // 00:00:00.
        initData()
        setCalendarFullSecond(mStartTime)
        updateData()
        initSelectType()
        select_timeType.onClick {
            select_timeType.setUp(true)
            timeInterval(select_timeType)
        }

        refreshModel.isRefresh.observe(viewLifecycleOwner) {
            if (it) {
                updateSubsidesData()
                println("自动刷新结果 == ${smartRefreshLayout.autoRefresh()}")
            }
        }
        // A failed load still closes the refresh animation so the header does not stay spinning.
        viewModel.refreshError.observe(viewLifecycleOwner) {
            smartRefreshLayout.finishRefresh(500)
        }
        if (isFirstComeIn) queryMrchList()
        isFirstComeIn = false
    }

    /**
     * 处理天的初始时间
     */
    private fun setCalendarFullSecond(start: Calendar = mStartTime, end: Calendar? = null, isMonthMode: Boolean = mIsMonthMode) {
        if (isMonthMode) {
            start.set(Calendar.DAY_OF_MONTH, 1)
            end?.also { calendar -> calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) }
        }
        start.set(Calendar.HOUR_OF_DAY, 0)
        end?.also { calendar -> calendar.set(Calendar.HOUR_OF_DAY, 23) }
        start.set(Calendar.MINUTE, 0)
        end?.also { calendar -> calendar.set(Calendar.MINUTE, 59) }
        start.set(Calendar.SECOND, 0)
        end?.also { calendar -> calendar.set(Calendar.SECOND, 59) }
    }

    /**
     * Opens the range picker seeded with the current range and mode, and commits the picked range
     * only if it spans at most three calendar months.
     */
    private fun timeInterval(selectView: SelectTextView) {
        RangeTimePickerDialogFragment().apply {
            rangeStartTime = mStartTime
            rangeEndTime = mEndTime
            setType(isTimeOn = !mIsMonthMode)
            enableSwitchMode = true

            setRangeTimePositiveClickListener { dialog, startTime, endTime ->
                if(startTime == null)return@setRangeTimePositiveClickListener
                // Normalizes the picker's own calendars with the picker's current mode before the
                // span check.
                setCalendarFullSecond(startTime, endTime, isMonthMode())

                // 校验开始时间与结束时间的自然月跨度，最大为3个月
                val startCal = Calendar.getInstance().apply { time = startTime.time }
                val endCal = Calendar.getInstance().apply { time = endTime?.time ?: startTime.time }
                // Months are counted as year*12+month, so a January start allows a March end
                // (difference 2) but rejects April (3); abs also covers a reversed range.
                val startMonthCount = startCal.get(Calendar.YEAR) * 12 + startCal.get(Calendar.MONTH)
                val endMonthCount = endCal.get(Calendar.YEAR) * 12 + endCal.get(Calendar.MONTH)
                if (abs(endMonthCount - startMonthCount) > 2) {
                    toast("当前仅支持查找3个自然月跨度的账单")
                    // Returning before dismiss keeps the picker open so the user can correct the
                    // range.
                    return@setRangeTimePositiveClickListener
                }

                dialog.dismiss()
                mIsMonthMode = isMonthMode()
                mStartTime.time = startTime.time
                endTime?.run {
                    if (mEndTime == null) {
                        mEndTime = Calendar.getInstance()
                    }
                    mEndTime?.time = time
                }
                updateDisplayView()
                // Pull-to-refresh may have been disabled by an empty list, so it is re-enabled
                // before autoRefresh reloads with the new range.
                this@SubsidiesMainFragment.smartRefreshLayout.setEnableRefresh(true)
                this@SubsidiesMainFragment.smartRefreshLayout.autoRefresh()
                refreshFromFilter = true
            }

            setOnDismissListener {
                selectView.setUp(false)
            }
            show(this@SubsidiesMainFragment)
        }
    }

    /**
     * Formats both ends in the active mode and shows one line when they match, e.g. a month-mode
     * range inside a single month.
     */
    private fun updateDisplayView(displayView: TextView = select_timeType, monthMode: Boolean = mIsMonthMode) {
        val sb = StringBuilder()
        val timeFormat = if (monthMode) MODE_MONTH_FORMAT else MODE_DAY_FORMAT
        val startDisplay = timeFormat.format(mStartTime.time)
        sb.append(startDisplay)
        val endDisplay = mEndTime?.let { timeFormat.format(it.time) } ?: startDisplay
        if (startDisplay != endDisplay) {// 起始 与 终止 两者如果相同，只显示一个，不同则以换行分割开展示
            sb.append("\n$endDisplay")
        }
        displayView.text = sb.toString()
    }

    /**
     * Offers navigation to the merchant-binding screen when the user has no merchant.
     */
    private fun showAddBindMrchSureDialog() {
        popConfirmAndCancelDialog(
                dialogMessage = "当前用户未绑定商户，无法进行提现，请先前往添加商户。",
                confirmText = "立即添加",
                onConfirmListener = {
                    findNavController().navigate(
                            R.id.action_subsidiesMainFragment_to_mrchBindFragment
                    )
                }
        )
    }

    /**
     * Returns false without a dialog when no merchant needs completing; otherwise shows the prompt
     * and returns true.
     */
    private fun showPerfectInformationDialog(
            mercLimitMinTime: String,
            supplementMrchCount: Int,
            firstSupplementMrchNo: String?
    ): Boolean {
        if (supplementMrchCount == 0) return false
        // 当前商户是否已经逾期待完善
        val isExpiredMrchMinTime = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val localDate = LocalDate.parse(mercLimitMinTime, DateTimeFormatter.ofPattern("yyyy-MM-dd"))
            localDate <= LocalDate.now()
        } else {
            val mercLimitMinTimeCalendar = mercLimitMinTime.toCalendar("yyyy-MM-dd")
            val currentTimeCalendar = Calendar.getInstance()
            mercLimitMinTimeCalendar?.run {
                this <= currentTimeCalendar
            } ?: false
        }
        // Before expiry the message names the deadline; once expired it says withdrawal is
        // blocked.
        val confirmMessage = if (!isExpiredMrchMinTime) {
            "当前账户存在未完善信息的商户，请于" +
                    "${mercLimitMinTime}之前完善，以免影响余额提现。"
        } else {
            "当前账户存在未完善信息的商户，无法进行提现，请前往完善。"
        }
        // One pending merchant opens the modify screen with its number (empty if null); more than
        // one opens the merchant list first.
        popConfirmAndCancelDialog(dialogMessage = confirmMessage, confirmText = "前往完善",
                onConfirmListener = {
                    if (supplementMrchCount == 1) {
                        // 只有一个需要完善的商户，可以直接将商户号传入商户修改界面
                        findNavController().navigate(
                                R.id.action_subsidiesMainFragment_to_mrchModifyFragment,
                                MrchModifyFragmentArgs(
                                        title = "完善商户信息",
                                        mrchNo = firstSupplementMrchNo ?: "",
                                        submitToMrchCenter = true
                                ).toBundle())
                    } else if (supplementMrchCount > 1) {
                        // 有多个需要完善的商户，需要进入商户选择界面，再进入商户修改界面
                        findNavController()
                                .navigate(R.id.action_subsidiesMainFragment_to_mainMrchFragment)
                    }
                })
        return true
    }
}
