/*
 * Shows the detail of one merchant bill for a single day or a single month, depending on the bill
 * type in the navigation arguments. onViewCreated reads the arguments, sets up the shared mDate
 * calendar and the reused BillDetailParams, sends the first query and observes the view model.
 * Bill totals feed the pie chart and the device bill list, and per-day line items feed two line
 * charts, one for amount and one for count. The previous, next and date-picker controls move mDate
 * through one of the two changeDate overloads, which rewrite billDate and query again, and then
 * call updateView to refresh the date text, the title and the next button.
 */
package com.alberix.huilaidian.merchant.fragments.bills

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.bills.BillDetailBody
import com.alberix.huilaidian.merchant.apiservice.bills.BillDetailParams
import com.alberix.huilaidian.merchant.apiservice.bills.LineItem
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.RecyclerViewDivider
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.getDpInt
import com.alberix.huilaidian.merchant.utils.show
import com.alberix.huilaidian.merchant.utils.toCalendar
import com.alberix.huilaidian.merchant.utils.toDoubleYuan
import com.alberix.huilaidian.merchant.utils.toFormatString
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.utils.yuan2formatYuan
import com.alberix.huilaidian.merchant.widget.charts.KPieChart
import net.welvenia.android.uikit.SelectTextView
import net.welvenia.android.uikit.form.UIKitFormHeaderActionText
import net.welvenia.android.uikit.pickerview.TimePickerDialogFragment
import java.util.Calendar

class BillDetailFragment : BaseFragment() {
    /**
     * The same two patterns both parse the incoming billDate and format every billDate sent back
     * in a query, so changing one changes both directions.
     */
    companion object {
        private const val DAY_DATE_PATTERN = "yyyy-MM-dd"
        private const val MONTH_DATE_PATTERN = "yyyy-MM"
    }

    /**
     * The selected day or month, shared by all methods and changed in place by both changeDate
     * overloads and by geCurrent. The charts read it for the month's day count and for tooltip
     * dates. It is lateinit, so nothing may read it before onViewCreated assigns it.
     */
    private lateinit var mDate: Calendar
    /**
     * Scoped to this fragment's own viewModelStore, so the loaded data lives as long as this
     * fragment and is not shared with other screens.
     */
    private val viewModel: BillDetailViewModel by createViewModelLazy(BillDetailViewModel::class, { viewModelStore }, null)
    private lateinit var mDetailArgs: BillDetailFragmentArgs
    /**
     * One params object is created lazily and then changed for every query, so mercNo and billType
     * set in onViewCreated carry over to later queries and only billDate is rewritten.
     */
    private val mDetailParams: BillDetailParams by lazy {
        BillDetailParams()
    }

    /**
     * Used by the date picker. It copies the picked instant into mDate instead of replacing the
     * object, so listeners that read mDate later see the new date. It then formats billDate with
     * the month or day pattern and queries again; the caller must call updateView afterwards.
     */
    private fun changeDate(isMonth: Boolean, time: Calendar) {
        mDate.timeInMillis = time.timeInMillis

        mDetailParams.billDate =
                if (isMonth) {
                    mDate.toFormatString(MONTH_DATE_PATTERN)
                } else {
                    mDate.toFormatString(DAY_DATE_PATTERN)
                }

        viewModel.queryBillDetail(isMonth, mDetailParams)
    }

    /**
     * Tells whether the given calendar is already at the latest allowed period: yesterday in day
     * mode, last month in month mode. It truncates the passed calendar in place, so when it is
     * given mDate it zeroes mDate's time fields, and in month mode it also sets the day to 1. Both
     * sides are truncated the same way and compared through Calendar's compareTo. For example, if
     * today is the 15th, in day mode only the 14th or later counts as current.
     */
    private fun geCurrent(calendar: Calendar): Boolean {
        return if (isMonthMode()) {
            val current = Calendar.getInstance().apply {
                add(Calendar.MONTH, -1)
                set(Calendar.DAY_OF_MONTH, 1)
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }

            calendar.set(Calendar.DAY_OF_MONTH, 1)
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            calendar >= current
        } else {
            val current = Calendar.getInstance().apply {
                add(Calendar.DAY_OF_MONTH, -1)
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }

            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            calendar >= current
        }
    }

    /**
     * Fills the transaction-amount line chart with one point per day of mDate's month. Days with
     * no matching line item stay at zero, and tapping a point shows that day's date and amount in
     * the info row.
     */
    private fun initAmountChart(lineList: List<LineItem>) {
        requireView().findViewById<LinearLayout>(R.id.layoutAmountChart)?.isVisible = true

        requireView().findViewById<LineChart>(R.id.amountChart)?.let { lineChart ->
            // disable scaling and dragging
            lineChart.setDragEnabled(false)
            lineChart.setScaleEnabled(false)
            // if disabled, scaling can be done on x- and y-axis separately
            lineChart.setPinchZoom(false)

            lineChart.setBackgroundColor(Color.WHITE)
            lineChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onNothingSelected() {
                    requireView().findViewById<LinearLayout>(R.id.lineAmountEntryInfo)?.isInvisible = true
                }

                // The entry's x value is its day of the month. A null entry gives -1, which leaves
                // the date text empty instead of building a date from it.
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    requireView().findViewById<LinearLayout>(R.id.lineAmountEntryInfo)?.isVisible = true
                    val day = e?.getX()?.toInt() ?: -1

                    requireView().findViewById<TextView>(R.id.tvEntryAmountTime)?.text =
                            if (day > 0) Calendar.getInstance().let {
                                it.timeInMillis = mDate.timeInMillis
                                it.set(Calendar.DAY_OF_MONTH, day)
                                it.toFormatString("yyyy-MM-dd")
                            } else {
                                ""
                            }
                    // getY is a Float here, so its toString, for example "1234.5", is what reaches
                    // yuan2formatYuan; the 0.0 fallback only applies when there is no entry.
                    requireView().findViewById<TextView>(R.id.tvEntryAmount)?.text = "交易金额：${(e?.getY() ?: 0.0).toString().yuan2formatYuan()}"

                }
            })

            val description = lineChart.description
            description.isEnabled = false

            lineChart.setGridBackgroundColor(Color.argb(150, 51, 181, 229))
            lineChart.setDrawGridBackground(false)

            lineChart.setDrawBorders(false)

            val l = lineChart.legend
            l.isEnabled = false

            // one entry per day of the month, filled in from the line items below
            val values1 = ArrayList<Entry>()
            // getActualMaximum gives the real length of mDate's month, from 28 to 31, so a 30-day
            // month gets exactly 30 points with x values 1 to 30.
            val dayCount = mDate.getActualMaximum(Calendar.DAY_OF_MONTH)
            for (i in 1..dayCount) {
                values1.add(Entry().apply {
                    setX(i.toFloat())
                    setY(0f)
                })
            }
            val size = values1.size

            // The day comes from the third dash-separated part of transDate, so a value in the day
            // pattern ending in "-07" updates index 6. Missing dates, dates without a third part,
            // text that is not a number, and days outside the month are skipped. When two items
            // share a day, the later one overwrites the earlier.
            lineList.forEach { lineItem ->
                lineItem.transDate?.split("-")?.getOrNull(2)?.toIntOrNull()?.let { day ->
                    if (day - 1 in 0 until size) {
                        values1[day - 1]?.run {
                            // An amount that is missing or not a number plots as zero, but the
                            // item is still attached as the entry's data.
                            setY(lineItem.transAmt?.toFloatOrNull() ?: 0.0f)
                            setData(lineItem)
                        }
                    }
                }
            }

            lineChart.xAxis.setDrawGridLines(true)
            lineChart.xAxis.setGranularityEnabled(true)
            lineChart.xAxis.setDrawAxisLine(false)
            lineChart.xAxis.position = XAxis.XAxisPosition.BOTTOM
            lineChart.xAxis.valueFormatter = object : ValueFormatter() {
                // For a 31-day month this labels only 1, 5, 10, 15, 20, 25, 30 and 31 and leaves
                // the other ticks blank, so the first and last days are always labelled.
                override fun getAxisLabel(value: Float, axis: AxisBase): String {
                    val count = mDate.getActualMaximum(Calendar.DAY_OF_MONTH)
                    val index = value.toInt()
                    return if (index == 1 || index == count || index % 5 == 0) index.toString() else ""
                }
            }
            lineChart.xAxis.granularity = 1f

            lineChart.axisLeft.setDrawGridLines(true)
            lineChart.axisLeft.setDrawZeroLine(false)
            lineChart.axisLeft.setDrawAxisLine(false)
            // Pinned at zero, so an all-zero month still draws from the bottom instead of centring
            // a flat line.
            lineChart.axisLeft.axisMinimum = 0f

            lineChart.axisRight.isEnabled = false

            // create a dataset and give it a type
            val set1 = LineDataSet(values1, "")
            set1.setDrawCircles(false)
            set1.setColor(Color.parseColor("#FFF36F46"))
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER)
            set1.setDrawFilled(true)
            set1.setDrawValues(false)
            set1.setFillDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.shape_amount_line_chart_fill_bg))

            // create a data object with the data sets
            val data = LineData(set1)
            // set data
            lineChart.setData(data)
            lineChart.invalidate()
        }
    }

    /**
     * Builds the payment-channel pie from the bill totals. Each slice's value is that channel's
     * share of transAmt, and the BillPieData attached to it keeps the amount and count for the
     * label formatter.
     */
    private fun initCharts(billDetail: BillDetailBody) {
        requireView().findViewById<LinearLayout>(R.id.layoutPieChart)?.isVisible = true

        requireView().findViewById<KPieChart>(R.id.pieChart)?.let { pieChart ->

            val entries = ArrayList<PieEntry>()
            val totalAmt = billDetail.transAmt.toDoubleYuan()
            // Dividing only when the total is positive avoids division by zero. Channels with a
            // zero amount are left out, so this branch can produce between zero and four slices.
            // For example, a total of 200 with 50 in the first channel gives that slice a value of
            // 0.25.
            if (totalAmt > 0) {
                val aliAmt = billDetail.aliAmt.toDoubleYuan()
                val aliPer = aliAmt / totalAmt
                val wxAmt = billDetail.wxAmt.toDoubleYuan()
                val wxAlt = wxAmt / totalAmt
                val yinlianAmt = billDetail.ylAmt.toDoubleYuan()
                val yinlianAlt = yinlianAmt / totalAmt
                val bankAmt = billDetail.bankAmt.toDoubleYuan()
                val bankAlt = bankAmt / totalAmt
                if (aliAmt > 0) {
                    entries.add(PieEntry(aliPer.toFloat(), "支付宝", BillPieData().apply {
                        this.amount = aliAmt
                        // A count that is missing or not a number is stored as 0, so the entry is
                        // still added when only its count is unreadable.
                        number = billDetail.aliNum?.toIntOrNull() ?: 0
                        label = "支付宝"
                    }))

                }
                if (wxAmt > 0) {
                    entries.add(PieEntry(wxAlt.toFloat(), "微信", BillPieData().apply {
                        this.amount = wxAmt
                        number = billDetail.wxNum?.toIntOrNull() ?: 0
                        label = "微信"
                    }))
                }
                if (yinlianAmt > 0) {
                    entries.add(PieEntry(yinlianAlt.toFloat(), "银联", BillPieData().apply {
                        this.amount = yinlianAmt
                        number = billDetail.ylNum?.toIntOrNull() ?: 0
                        label = "银联"
                    }))
                }
                if (bankAmt > 0) {
                    entries.add(PieEntry(bankAlt.toFloat(), "银行卡", BillPieData().apply {
                        this.amount = bankAmt
                        number = billDetail.bankNum?.toIntOrNull() ?: 0
                        label = "银行卡"
                    }))
                }
            } else {
                // no amount: show four equal empty slices
                entries.add(PieEntry(25.0f, "支付宝", BillPieData().apply {
                    this.amount = 0.0
                    number = 0
                    label = "支付宝"
                }))
                entries.add(PieEntry(25.0f, "微信", BillPieData().apply {
                    this.amount = 0.0
                    number = 0
                    label = "微信"
                }))
                entries.add(PieEntry(25.0f, "银联", BillPieData().apply {
                    this.amount = 0.0
                    number = 0
                    label = "银联"
                }))
                entries.add(PieEntry(25.0f, "银行卡", BillPieData().apply {
                    this.amount = 0.0
                    number = 0
                    label = "银行卡"
                }))
            }

            val dataSet = PieDataSet(entries, "")
            dataSet.setValueLineColor(Color.parseColor("#33818181"))
            dataSet.setValueTextSize(14f)

            dataSet.setValueLinePart1Length(0.5f)

            dataSet.setValueLinePart2Length(1.6923077f)
            dataSet.setValueLinePart1OffsetPercentage(30f)

            dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE)

            dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE)

            dataSet.setValueFormatter(object : ValueFormatter() {
                // Slice labels show the stored amount with a currency sign instead of the slice's
                // fractional value. An entry without BillPieData falls back to its label text.
                override fun getPieLabel(value: Float, pieEntry: PieEntry?): String {
                    val entryTag = pieEntry?.getData()
                    return if (entryTag is BillPieData) {
                        "¥${(entryTag.amount ?: 0.0).yuan2formatYuan()}"
                    } else {
                        pieEntry?.getLabel() ?: ""
                    }
                }
            })

            dataSet.setSliceSpace(0f)
            // MPAndroidChart applies colors by entry index, so when a channel is skipped above,
            // the channels after it take the earlier colors.
            dataSet.setColors(arrayListOf(Color.parseColor("#52A2FE"), Color.parseColor("#42D8B0"), Color.parseColor("#FCB56C"), Color.parseColor("#6476FF")))

            pieChart.setData(PieData(dataSet))

            pieChart.invalidate()
        }
    }

    /**
     * Shows up to five device bills in the list and adds a "more" action when there are over five.
     * A null body or a null list leaves the section unchanged, while an empty list hides the whole
     * section.
     */
    private fun initDeviceBill(billDetail: BillDetailBody?) {
        billDetail?.deviceBillList?.let { js ->
            if (js.isEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.layoutDeviceBill)?.isGone = true
            } else {
                // With six or more bills the header action and the arrow icon both open the full
                // device bill list. With five or fewer, the action text is cleared and the icon is
                // hidden, because everything already fits.
                if (js.size > 5) {
                    requireView().findViewById<LinearLayout>(R.id.layoutDeviceBill)?.isVisible = true

                    // Carries the merchant number, the bill type (falling back to "1") and mDate's
                    // instant at the moment of the tap, so a later change of period is passed on.
                    val moreAction = { _: View ->
                        val directions = DeviceBillsListFragmentArgs(
                                mDetailParams.mercNo,
                                mDetailParams.billType ?: "1",
                                mDate.timeInMillis
                        )
                        findNavController().navigate(R.id.action_billDetailFragment_to_deviceBillsListFragment, directions.toBundle())
                    }

                    // ItemActionMore
                    requireView().findViewById<UIKitFormHeaderActionText>(R.id.itemActionMore)?.apply {
                        setText("查看更多")

                        setTextAction(moreAction)
                    }

                    requireView().findViewById<ImageFilterView>(R.id.ivIconMore)?.apply {
                        isVisible = true

                        onClick(moreAction)
                    }

                } else {
                    requireView().findViewById<LinearLayout>(R.id.layoutDeviceBill)?.isVisible = true
                    // ItemActionMore
                    requireView().findViewById<UIKitFormHeaderActionText>(R.id.itemActionMore)?.apply {
                        setText("", null)
                    }

                    requireView().findViewById<ImageFilterView>(R.id.ivIconMore)?.isGone = true
                }
            }
            if (js.isNotEmpty()) {

                // show at most five device bills
                val count = if (js.size >= 5) 5 else js.size
                requireView().findViewById<RecyclerView>(R.id.recyclerView)?.apply {
                    layoutManager = LinearLayoutManager(requireContext())
                }?.let {
                    // A new adapter is made on every emission, so results from an earlier period
                    // are replaced, not appended.
                    val adapter = DeviceBillItemAdapter()
                    adapter.addData(js.subList(0, count))
                    it.adapter = adapter
                }

                requireView().findViewById<RecyclerView>(R.id.recyclerView)?.let {
                    val divider = RecyclerViewDivider()
                    divider.paddingStart = 15.getDpInt()
                    divider.paddingEnd = 15.getDpInt()
                    divider.color = ContextCompat.getColor(requireContext(), R.color.uikit_dividerColor)
                    divider.height = 1.getDpInt()
                    // This runs again on each new bill body, so the check keeps the divider from
                    // being added a second time to the same RecyclerView.
                    if ((0 until it.itemDecorationCount).none { i -> it.getItemDecorationAt(i) is RecyclerViewDivider }) {
                        it.addItemDecoration(divider)
                    }
                }
            }
        }
    }

    /**
     * Same structure as the amount chart, but it plots transNum per day and its info row shows the
     * count as a whole number.
     */
    private fun initNumberChart(lineList: List<LineItem>) {
        requireView().findViewById<LinearLayout>(R.id.layoutNumberChart)?.isVisible = true
        requireView().findViewById<LineChart>(R.id.numberChart)?.let { lineChart ->
            // disable scaling and dragging
            lineChart.setDragEnabled(false)
            lineChart.setScaleEnabled(false)
            // if disabled, scaling can be done on x- and y-axis separately
            lineChart.setPinchZoom(false)

            lineChart.setBackgroundColor(Color.WHITE)

            val description = lineChart.description
            description.isEnabled = false

            lineChart.setGridBackgroundColor(Color.argb(150, 51, 181, 229))
            lineChart.setDrawGridBackground(false)
            lineChart.setDrawBorders(false)

            lineChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onNothingSelected() {
                    requireView().findViewById<LinearLayout>(R.id.lineNumberEntryInfo)?.isInvisible = true
                }

                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    requireView().findViewById<LinearLayout>(R.id.lineNumberEntryInfo)?.isVisible = true
                    val day = e?.getX()?.toInt() ?: -1

                    requireView().findViewById<TextView>(R.id.tvEntryNumberTime)?.text =
                            if (day > 0) Calendar.getInstance().let {
                                it.timeInMillis = mDate.timeInMillis
                                it.set(Calendar.DAY_OF_MONTH, day)
                                it.toFormatString("yyyy-MM-dd")
                            } else {
                                ""
                            }
                    // getY is truncated toward zero, so a count of 3.0 shows as 3.
                    requireView().findViewById<TextView>(R.id.tvEntryNumber)?.text = "交易笔数：${e?.getY()?.toInt()}笔"

                }
            })

            val l = lineChart.legend
            l.isEnabled = false

            // one entry per day of the month, filled in from the line items below
            val values1 = ArrayList<Entry>()
            val dayCount = mDate.getActualMaximum(Calendar.DAY_OF_MONTH)
            for (i in 1..dayCount) {
                values1.add(Entry().apply {
                    setX(i.toFloat())
                    setY(0f)
                })
            }
            val size = values1.size
            lineList.forEach { lineItem ->

                lineItem.transDate?.split("-")?.getOrNull(2)?.toIntOrNull()?.let { day ->
                    if (day - 1 in 0 until size) {
                        values1[day - 1]?.run {
                            // A count that is missing or not a number plots as zero for that day.
                            setY(lineItem.transNum?.toFloatOrNull() ?: 0.0f)
                            setData(lineItem)
                        }

                    }
                }
            }

            lineChart.xAxis.setDrawGridLines(true)
            lineChart.xAxis.setDrawAxisLine(false)
            lineChart.xAxis.position = XAxis.XAxisPosition.BOTTOM
            lineChart.xAxis.valueFormatter = object : ValueFormatter() {
                override fun getAxisLabel(value: Float, axis: AxisBase): String {
                    val count = mDate.getActualMaximum(Calendar.DAY_OF_MONTH)
                    val index = value.toInt()
                    return if (index == 1 || index == count || index % 5 == 0) index.toString() else ""
                }
            }

            lineChart.axisLeft.setDrawGridLines(true)
            lineChart.axisLeft.setDrawZeroLine(false)
            lineChart.axisLeft.setDrawAxisLine(false)
            lineChart.axisLeft.axisMinimum = 0f

            lineChart.axisRight.isEnabled = false

            // create a dataset and give it a type
            val set1 = LineDataSet(values1, "")
            set1.setDrawCircles(false)
            set1.setColor(Color.parseColor("#FF5E60C7"))
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER)
            set1.setDrawFilled(true)
            set1.setDrawValues(false)
            set1.setFillDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.shape_number_line_chart_fill_bg))

            // create a data object with the data sets
            val data = LineData(set1)
            // set data
            lineChart.setData(data)
            lineChart.invalidate()
        }
    }

    /**
     * Only a billType of exactly "2" means month mode; any other value, including null, means day
     * mode. mDetailArgs must already be set, which onViewCreated does first.
     */
    fun isMonthMode() = mDetailArgs.billType == "2"

    /**
     * Passing an Int picks the offset overload of changeDate, not the Calendar one; updateView
     * runs after it so the next button and titles match the new date.
     */
    private fun nextDay() {
        changeDate(false, 1)
        updateView()
    }

    private fun nextMonth() {
        changeDate(true, 1)
        updateView()
    }

    private fun preDay() {
        changeDate(false, -1)
        updateView()
    }

    private fun preMonth() {
        changeDate(true, -1)
        updateView()
    }

    /**
     * Disables the next button once the latest allowed period is reached. Because geCurrent
     * receives mDate itself, this call also truncates mDate's time fields, and in month mode its
     * day as well.
     */
    fun updateView() {
        requireView().findViewById<TextView>(R.id.tvNext)?.apply {
            isEnabled = !geCurrent(mDate)
        }
        requireView().findViewById<SelectTextView>(R.id.tvBillDate)?.apply {
            text = mDetailParams.billDate
        }
        // Uses the params' billDate, so after navigation the title shows the newly formatted date,
        // not the one from the arguments.
        toolbar?.title = "${mDetailParams.billDate} 账单详情"
    }

    override fun layoutResId(): Int = R.layout.bill_detail_fragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trackEvent("billListInfoView")

        // Must come before anything that calls isMonthMode, because mDetailArgs is lateinit.
        mDetailArgs = BillDetailFragmentArgs.fromBundle(requireArguments())
        val name = mDetailArgs.mrchName
        toolbar?.init {
            title = "${mDetailArgs.simpleBill.billDate} 账单详情"
        }
        // An empty or null merchant name hides the row instead of showing blank space.
        if (name.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tvMrchName).isGone = true
        } else {
            requireView().findViewById<TextView>(R.id.tvMrchName).isVisible = true
            requireView().findViewById<TextView>(R.id.tvMrchName).text = name
        }

        // Parses the bill date with the pattern that matches the mode. If the date is null, or
        // toCalendar yields null, it falls back to the current time.
        mDate = (mDetailArgs.simpleBill.billDate?.toCalendar(
                if (mDetailArgs.billType == "2") {
                    MONTH_DATE_PATTERN
                } else {
                    DAY_DATE_PATTERN
                })) ?: Calendar.getInstance()

        val modeMonth = isMonthMode()
        mDetailParams.apply {
            billDate = mDetailArgs.simpleBill.billDate
            billType = mDetailArgs.billType
            mercNo = mDetailArgs.mrchNo
        }
        // The first query is sent before the observers below are attached, using the params filled
        // in just above.
        viewModel.queryBillDetail(modeMonth, mDetailParams)

        // Runs on every new bill body, including after each date change, so initCharts and
        // initDeviceBill must be safe to call again on the same views.
        viewModel.billDetail.observe(viewLifecycleOwner, Observer { body ->

            requireView().findViewById<TextView>(R.id.tvTransAmt)?.text = body.transAmt.yuan2formatYuan()
            requireView().findViewById<TextView>(R.id.tvTransNum)?.text = "${if (body.transNum.isNullOrEmpty()) {
                "0"
            } else {
                body.transNum
            }}"
            requireView().findViewById<TextView>(R.id.tvRefundAmt)?.text = body.refundAmt.yuan2formatYuan()

            // 渲染表格
            initCharts(body)
            // 设备账单
            initDeviceBill(body)
        })

        // Both line charts are rebuilt from the same list on every emission.
        viewModel.lineList.observe(viewLifecycleOwner, Observer { lineList ->
            initAmountChart(lineList)
            initNumberChart(lineList)
        })

        // The labels and click handlers are chosen once here, because the mode comes from the
        // arguments and does not change while the view exists.
        if (isMonthMode()) {
            requireView().findViewById<TextView>(R.id.tvPre)?.text = "前一月"
            requireView().findViewById<TextView>(R.id.tvNext)?.text = "后一月"
            requireView().findViewById<TextView>(R.id.tvPre)?.onClick {
                preMonth()
            }
            requireView().findViewById<TextView>(R.id.tvNext)?.onClick {
                nextMonth()
            }
        } else {
            requireView().findViewById<TextView>(R.id.tvPre)?.text = "前一天"
            requireView().findViewById<TextView>(R.id.tvNext)?.text = "后一天"
            requireView().findViewById<TextView>(R.id.tvPre)?.onClick {
                preDay()
            }
            requireView().findViewById<TextView>(R.id.tvNext)?.onClick {
                nextDay()
            }
        }
        // Called after mDate and mDetailParams are set, because it reads both.
        updateView()

        // Opens a picker that starts at the current mDate. Its latest selectable time is one month
        // or one day before now, matching the limit that geCurrent applies to the next button.
        requireView().findViewById<SelectTextView>(R.id.tvBillDate)?.onClick {
            // the latest selectable date is the previous month or day
            val endTime = if (isMonthMode()) {
                Calendar.getInstance().apply {
                    add(Calendar.MONTH, -1)
                }
            } else {
                Calendar.getInstance().apply {
                    add(Calendar.DAY_OF_MONTH, -1)
                }
            }
            TimePickerDialogFragment().apply {
                setEndTime(endTime)
                setTime(mDate)
                setTimePositiveClickListener { dialog, time ->
                    dialog.dismiss()
                    // The Calendar overload copies the picked time into mDate and queries;
                    // updateView then refreshes the title and the next button.
                    changeDate(isMonthMode(), time)
                    updateView()
                }
            }.show(this)
        }
    }

    /**
     * Moves mDate by a signed number of months or days and queries with the new billDate.
     * Calendar.add carries over period boundaries, so in day mode adding 1 on the last day of a
     * month gives the first day of the next month.
     */
    private fun changeDate(isMonth: Boolean = false, value: Int) {
        // An offset of zero returns early, so no duplicate query is sent for an unchanged date.
        if (value == 0) return
        val date: String
        if (isMonth) {
            mDate.add(Calendar.MONTH, value)
            date = mDate.toFormatString(MONTH_DATE_PATTERN)
        } else {
            mDate.add(Calendar.DAY_OF_MONTH, value)
            date = mDate.toFormatString(DAY_DATE_PATTERN)
        }

        // Only billDate changes here; mercNo and billType stay as onViewCreated set them on the
        // shared params.
        mDetailParams.billDate = date
        viewModel.queryBillDetail(isMonth, mDetailParams)
    }
}
