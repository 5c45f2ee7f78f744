/*
 * Shows a merchant's transaction flow list, with a summary panel that can be expanded and a filter
 * bar for merchant, transaction type and date. onCreate sets up the view model's filter data and
 * sets refreshListLive. onViewCreated observes refreshListLive and calls autoRefresh on the
 * refresh layout, whose listener runs refreshFlowList. Every filter pick changes flowFilterData in
 * place and then sets refreshListLive, so all changes take one path: labels are redrawn from the
 * filter data, an analytics event is logged, mParams is filled, and both the summary and the list
 * are queried. A voice-notification tip popup is shown or dismissed based on an activity-level
 * flag and stored preferences.
 */
package com.alberix.huilaidian.merchant.fragments.transflow

import android.app.DatePickerDialog
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elvishew.xlog.XLog
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.apiservice.annotation.TransStatusAnnotation
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.apiservice.transflow.TradeListParams
import com.alberix.huilaidian.merchant.apiservice.transflow.TradeSummaryBody
import com.alberix.huilaidian.merchant.contract.activityViewModels
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.contract.navGraphViewModels
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.RecyclerViewDivider
import com.alberix.huilaidian.merchant.utils.VoiceUtils
import com.alberix.huilaidian.merchant.utils.getDpInt
import com.alberix.huilaidian.merchant.utils.getLastPage
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.utils.setItemDecoration
import com.alberix.huilaidian.merchant.utils.show
import com.alberix.huilaidian.merchant.utils.toDayFirst
import com.alberix.huilaidian.merchant.utils.toDayLast
import com.alberix.huilaidian.merchant.utils.toFormatString
import com.alberix.huilaidian.merchant.utils.toMinuteFirst
import com.alberix.huilaidian.merchant.utils.toMinuteLast
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.utils.yuan2formatYuan
import com.alberix.huilaidian.merchant.viewmodels.ActivityViewModel
import com.alberix.huilaidian.merchant.viewmodels.MainViewModel
import com.alberix.huilaidian.merchant.viewmodels.TransFlowListViewModel
import com.alberix.huilaidian.merchant.widget.VoiceTipPopupWindow
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.util.Calendar
import net.welvenia.android.uikit.SelectTextView
import net.welvenia.android.uikit.actionsheet.ArrayListSheetDialogFragment

/**
 * 交易流水列表
 */
class TransFlowListFragment : BaseFragment() {

    override fun layoutResId(): Int = R.layout.trans_flow_list_fragment

    private val mainGraphViewModel: MainViewModel by navGraphViewModels(R.id.main_graph)
    private val activityViewModel: ActivityViewModel by activityViewModels()

    /**
     * Created on first access, which happens in onViewCreated when it is set as the RecyclerView
     * adapter.
     */
    internal val mAdapter by lazy(TransFlowAdapterProvider(this))
    /**
     * One instance is reused for every query; refreshFlowList overwrites each field it sets, and
     * any field it does not set keeps its old value.
     */
    private val mParams by lazy { TradeListParams() }

    internal val viewModel by fragmentViewModels<TransFlowListViewModel>()

    /**
     * Position is used to index both this list and TransFlowFilterDialogFragment.TRANS_TYPES, so
     * the two must stay in the same order; index 0 means every type.
     */
    internal val typeMenus = listOf(
        "全部",
        "消费",
        "退款",
        "撤销",
        "预授权",
        "预授权撤销",
        "预授权完成",
        "预授权完成撤销"
    )

    /**
     * Only preselects a row when the type sheet is shown again; the tvType label is driven by
     * transIndex in the filter data instead.
     */
    internal var selectedTypeMenuPosition = 0

    companion object {
        /**
         * Used for the beginDate and endDate request parameters, down to the second.
         */
        private const val PARAMS_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss"

        /**
         * Day-only format used for the tvTime label and the analytics values.
         */
        private const val TYPE_DAY_PATTERN = "yyyy-MM-dd"
    }

    /**
     * Wires the three filter cells. Each handler ends by setting refreshListLive, which the
     * observer in onViewCreated turns into autoRefresh and then refreshFlowList.
     */
    private fun initFilterListener() {

        requireView().findViewById<FrameLayout?>(R.id.itemMrch)?.onClick {
            // If the merchant list has not loaded yet, orEmpty makes the sheet show only the "all
            // merchants" row.
            showMrchSelectableDialog(viewModel.mrchList.value.orEmpty()) {
                viewModel.refreshListLive.value = true
            }
        }
        requireView().findViewById<FrameLayout?>(R.id.itemType)?.onClick {
            ArrayListSheetDialogFragment<String>().apply {
                setData(typeMenus)
                itemSelectedPosition = selectedTypeMenuPosition
                addNegativeButton()
                setItemClickListener { _, _, position ->
                    selectedTypeMenuPosition = position
                    // The fragment field preselects the row next time, transIndex drives the tvType
                    // label, and transType (same order in TRANS_TYPES) is what the list is loaded by.
                    viewModel.flowFilterData.value?.transIndex = position
                    viewModel.flowFilterData.value?.transType = TransFlowFilterDialogFragment.TRANS_TYPES[position].value
                    viewModel.refreshListLive.value = true
                }
            }.show(this@TransFlowListFragment)
        }
        requireView().findViewById<FrameLayout?>(R.id.itemTime)?.onClick {
            // If the filter data is null, the picker opens on today, and a pick changes nothing
            // but still triggers a refresh.
            val filterData = viewModel.flowFilterData.value
            val current = filterData?.beginTime ?: Calendar.getInstance()
            DatePickerDialog(
                requireContext(),
                { _, year, month, dayOfMonth ->
                    filterData?.beginTime =
                        toDayFirst(Calendar.getInstance().apply { set(year, month, dayOfMonth) })
                    filterData?.endTime =
                        toDayLast(Calendar.getInstance().apply { set(year, month, dayOfMonth) })
                    viewModel.refreshListLive.value = true
                },
                current.get(Calendar.YEAR),
                current.get(Calendar.MONTH),
                current.get(Calendar.DAY_OF_MONTH)
            ).show()
        }
    }


    /**
     * Reads the current filter data, redraws the three filter labels, logs a filter event, builds
     * mParams and starts both the summary and the list queries.
     */
    private fun refreshFlowList() {
        // 下拉刷新
        val filterData = viewModel.flowFilterData.value
        val selectedMrchInfo = filterData?.mrchInfo
        // This local shadows the field of the same name and comes from transIndex, not from the
        // type sheet's last preselected row.
        val selectedTypeMenuPosition: Int? = filterData?.transIndex
        val selectedBeginTime = filterData?.beginTime
        val selectedEndTime = filterData?.endTime

        //商户号
        val mercNo = filterData?.mrchInfo?.mercNo
        //设备类型
        val deviceType = filterData?.device?.devType?.type

        //设备类型名称
        val deviceTypeName = filterData?.devTypeName
        //交易类型
        val transType = filterData?.transType
        val cardNo = filterData?.payType

        // filter view ui
        requireView().findViewById<SelectTextView?>(R.id.tvMrch)
            ?.let {
                // A null merchant in the filter means every merchant is queried.
                it.text = selectedMrchInfo?.mercName ?: "全部商户"
            }
        requireView().findViewById<SelectTextView?>(R.id.tvType)?.let {
            // getOrNull makes a missing or out-of-range index fall back to the placeholder text.
            val text = selectedTypeMenuPosition?.let { typeMenus.getOrNull(it) } ?: "交易类型"
            it.text = text
        }
        requireView().findViewById<SelectTextView?>(R.id.tvTime)?.let {
            val beginTimeFormat = selectedBeginTime?.let { toFormatString(it, TYPE_DAY_PATTERN) }
            val endTimeFormat = selectedEndTime?.let { toFormatString(it, TYPE_DAY_PATTERN) }
            // No dates gives the placeholder. A one-day range, where both dates format to the same
            // day, shows a single date. Otherwise the two dates appear on two lines.
            it.text = if (selectedBeginTime == null && selectedEndTime == null) {
                "选择日期"
            } else if (beginTimeFormat == endTimeFormat) {
                beginTimeFormat
            } else {
                "$beginTimeFormat\n$endTimeFormat"
            }
        }

        // Logged on every refresh, including a manual pull-to-refresh, not only when a filter
        // changes.
        trackEvent("tradeRecordFilter") {
            put("start_date", selectedBeginTime?.let { toFormatString(it, TYPE_DAY_PATTERN) })
            put("end_date", selectedEndTime?.let { toFormatString(it, TYPE_DAY_PATTERN) })
            put("merchant_no", mercNo)
            put("device_type", deviceTypeName)
            put("trade_type", transType)
            put("pay_type", cardNo)
        }

        with(mParams) {
            payType = cardNo
            this.mercNo = mercNo
            this.transType = transType
            devSn = filterData?.devSn
            // The selected device's type wins over the plain devType field whenever it is
            // non-empty.
            devType = if (deviceType.isNullOrEmpty()) filterData?.devType else deviceType
            transStatus = filterData?.transStatus
        }

        // A missing begin date defaults to the start of the end date's day, or of today if both
        // are missing. A missing end date defaults to the end of today. So with only an end date
        // set, the range covers that single day.
        val beginDay = selectedBeginTime ?: toDayFirst(
            Calendar.getInstance().apply {
                timeInMillis = selectedEndTime?.timeInMillis ?: timeInMillis
            }
        )
        val endDay = selectedEndTime ?: toDayLast(Calendar.getInstance())

        // Fresh Calendar copies are passed, so the Calendar objects held in the filter data are
        // not the ones handed to toMinuteFirst and toMinuteLast.
        var beginTime: Calendar = toMinuteFirst(
            Calendar.getInstance().apply {
                timeInMillis = beginDay.timeInMillis
            }
        )
        var endTime: Calendar = toMinuteLast(
            Calendar.getInstance().apply {
                timeInMillis = endDay.timeInMillis
            }
        )

        // Calendar comparison is by instant. If begin is later than end, the two days are swapped
        // so the request range is always ascending.
        if (beginDay > endDay) { // 颠倒
            beginTime = toMinuteFirst(
                Calendar.getInstance().apply {
                    timeInMillis = endDay.timeInMillis
                }
            )
            endTime = toMinuteLast(
                Calendar.getInstance().apply {
                    timeInMillis = beginDay.timeInMillis
                }
            )
        }

        mParams.beginDate = toFormatString(beginTime, PARAMS_DATE_PATTERN)
        mParams.endDate = toFormatString(endTime, PARAMS_DATE_PATTERN)

        XLog.d("交易流水查询参数 == $mParams")

        // The summary arrives through tradeSummary, which is observed in onViewCreated. The list
        // comes back as a new LiveData on each call, observed with the filter data taken at this
        // moment.
        viewModel.queryTradeSummary(mParams)

        viewModel.queryTradeList(mParams).observe(viewLifecycleOwner, FlowListObserver(this, filterData))
    }

    /**
     * @param mrchList 数据源
     * @param callback 选中商户后的回调
     */
    internal fun showMrchSelectableDialog(
        mrchList: List<MrchInfo>,
        callback: () -> Unit = {}
    ) {
        val filterData = viewModel.flowFilterData.value
        val selectedMrchInfo = filterData?.mrchInfo

        // Puts tvMrch into its set-up state while the sheet is open; the dismiss listener below
        // resets it.
        requireView().findViewById<SelectTextView>(R.id.tvMrch).setUp(true)

        // 1. make menu list, first item is "all merchants"
        val menuList = List(mrchList.size + 1) { index ->
            if (index == 0) "全部商户" else (mrchList[index - 1].mercName ?: "")
        }

        // 2. find selected position
        var selectedPosition =
            menuList.indexOfFirst { it == selectedMrchInfo?.mercName }
        // Matching is by merchant name, so a null selection or an unknown name selects "all
        // merchants" (0), and duplicate names resolve to the first match.
        if (selectedPosition == -1) selectedPosition = 0

        // 3. show it
        ArrayListSheetDialogFragment<String>().apply {
            // 设置显示列表数据
            setData(menuList)
            // 设置选中项
            itemSelectedPosition = selectedPosition
            // 显示取消按钮
            addNegativeButton()
            // 设置列表项点击事件
            setItemClickListener { bottomSheet, item, position ->
                if (selectedPosition == position) {
                    // Tapping the row that is already selected leaves the filter alone and skips
                    // the callback, so no refresh happens.
                    return@setItemClickListener
                }
                // Row 0 gives getOrNull(-1), which is null and means all merchants; row k maps to
                // mrchList[k - 1].
                viewModel.flowFilterData.value?.mrchInfo =
                    mrchList.getOrNull(position - 1)  // 空入参是查询全部数据

                callback.invoke()
            }
            setOnDismissListener {
                this@TransFlowListFragment.requireView().findViewById<SelectTextView>(R.id.tvMrch).setUp(false)
            }
        }.show(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar?.init(p = TransFlowToolbarConfig(this))

        trackEvent("tradeRecord"){
            put("source_page", getLastPage() )
        }

        initFilterListener()

        // Toggles the second summary row and swaps the arrow icon; isOpen holds the state between
        // clicks.
        requireView().findViewById<LinearLayout>(R.id.lineSum).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                isOpen=!isOpen
                val imgArrow = requireView().findViewById<ImageView>(R.id.imgArrow)
                val lineSecond = requireView().findViewById<LinearLayout>(R.id.lineSecond)
                imgArrow.setImageResource(if (isOpen) R.drawable.ic_arrow_up else R.drawable.ic_arrow_down)
                lineSecond.visibility=if (isOpen) View.VISIBLE else View.GONE
            }
        })

        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.setItemDecoration(
            RecyclerViewDivider().also {
                // 15dp converted to pixels for the divider inset.
                it.paddingStart = (
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        15f,
                        resources.displayMetrics
                    ).toInt()
                )
                it.divider = (
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.uikit_horizontal_divider
                    )
                )
            }
        )

        // The only caller of refreshFlowList shown here; the filter handlers reach it through
        // refreshListLive and autoRefresh.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            ?.setOnRefreshListener { refreshFlowList() }

        // Amounts are formatted with yuan2formatYuan; the transaction count is shown as is.
        viewModel.tradeSummary.observe(viewLifecycleOwner, object :Observer<TradeSummaryBody>{
            override fun onChanged(t: TradeSummaryBody) {
                requireView().findViewById<TextView>(R.id.tvTransAmt)?.text=t.transAmt.yuan2formatYuan()
                requireView().findViewById<TextView>(R.id.tvRefundAmt)?.text=t.refundAmt.yuan2formatYuan()
                requireView().findViewById<TextView>(R.id.tvPreAuthAmt)?.text=t.preAuthorAmt.yuan2formatYuan()
                requireView().findViewById<TextView>(R.id.tvPreAuthRevokeAmt)?.text=t.preAuthorCancelAmt.yuan2formatYuan()
                requireView().findViewById<TextView>(R.id.tvTransNum)?.text=t.transNum
                requireView().findViewById<TextView>(R.id.tvFeeAmt)?.text=t.feeAmt.yuan2formatYuan()
            }
        })

        // The Boolean value is ignored: any value set, even true again, starts a refresh. The true
        // set in onCreate is delivered once this observer starts, which loads the first page.
        viewModel.refreshListLive.observe(viewLifecycleOwner, object :Observer<Boolean>{
            override fun onChanged(t: Boolean) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.autoRefresh()
            }
        })

        // A new popup is built for each view and dismissed in onDestroyView.
        voiceTipWindow = VoiceTipPopupWindow(requireContext())
        voiceTipWindow!!.onSetClick = { findNavController().navigate(R.id.action_to_voiceAndMessageSettingsFragment) }
        // Saving the neglect flag makes later emissions of isShowPayVoiceFlowTag dismiss the tip.
        voiceTipWindow!!.onNeglect = {
            voiceTipWindow!!.dismiss()
            mmkv()?.putBoolean("KEY_NEGLECT_PAYMENT_NOTICE_TIPS", true)
        }
        voiceTipWindow!!.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        // When the flag is true, the user is checked in and notifications are disabled, the tip is
        // dismissed. In every other case it is dismissed if the voice switch or the neglect flag
        // is stored as true, and shown otherwise, whatever isShow is.
        activityViewModel.isShowPayVoiceFlowTag.observe(viewLifecycleOwner){ isShow ->
            if(isShow&&getAppUserInfo()?.isCheckedIn==true&&!VoiceUtils.isNotificationEnabled(runOnApp())){
                voiceTipWindow?.dismiss()
                return@observe
            }
            if(mmkv()?.getBoolean("jpush_payment_voice_play_switch", false)==true||mmkv()?.getBoolean("KEY_NEGLECT_PAYMENT_NOTICE_TIPS", false)==true){
                voiceTipWindow?.dismiss()
            }else{
                showTiPWindow()
            }
        }
    }

    private var voiceTipWindow: VoiceTipPopupWindow? = null

    /**
     * Anchored to the bottom-start of the refresh layout; the y offset is 15dp plus
     * activityViewModel.currentTab.
     */
    private fun showTiPWindow() {
        voiceTipWindow?.showAtLocation(
            /* parent = */
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout),
            /* gravity = */
            Gravity.BOTTOM or Gravity.START,
            /* x = */
            0,
            /* y = */
            15.getDpInt()+activityViewModel.currentTab
        )
    }

    /**
     * Dismisses the popup so it does not stay on screen after its anchor view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        this.voiceTipWindow?.dismiss()
   }

    private var isOpen = false

    /**
     * Sets the filter to the whole day of the given time through updateFilter, then triggers the
     * same refresh path as the filter cells.
     */
    internal fun timePositiveClickListener(initCalendar: Calendar, time: Calendar) {
        viewModel.updateFilter {
            beginTime = toDayFirst(Calendar.getInstance().apply { timeInMillis = time.timeInMillis })
            endTime = toDayLast(Calendar.getInstance().apply { timeInMillis = time.timeInMillis })
        }
        viewModel.refreshListLive.value = true
    }

    /**
     * Besides the base handling, logs a failed refresh with the current status filter's
     * description, the error code and message, and comeInDuration.
     */
    override fun onCodeError(code: String, message: String) {
        super.onCodeError(code, message)
        val filterData = viewModel.flowFilterData.value
        trackEvent( "refreshTradeStateEvent"  ) {
            put("action_result" , "刷新失败")
            put("state_result" ,TransStatusAnnotation.create(filterData?.transStatus)?.desc)
            put("fail_reason" ,  "$code: $message")
            put("duration" ,  comeInDuration)
        }
    }

    /**
     * Runs before the view exists, so refreshListLive is set here and handled later by the
     * observer added in onViewCreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The merchant comes from the navigation arguments; with no arguments it stays null,
        // meaning all merchants.
        val mrchInfo = arguments?.let {
            TransFlowListFragmentArgs.fromBundle(it).mrchInfo
        }

        viewModel.showLoading = false
        viewModel.loadingAllowIntercept = true
        viewModel.loadMrchList()
        viewModel.refreshListLive.value=true
        // The default filter is successful transactions from the start to the end of today, for
        // the merchant passed in, if any.
        viewModel.flowFilterData.value = TransFlowListViewModel.FlowFilterData().apply {
            this.mrchInfo = mrchInfo
            this.transStatus = TransStatusAnnotation.STATUS_SUCCESS.value
            this.beginTime = toDayFirst(Calendar.getInstance())
            this.endTime = toDayLast(Calendar.getInstance())
        }
    }
}
