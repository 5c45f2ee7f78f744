/*
 * Shows a turnover bar chart and up to three recent transaction rows, both redrawn each time the
 * MainViewModel's homeReportRespBody or waterList LiveData emits. onCreate must run before
 * onViewCreated, because the observers and click handlers registered there use the view model and
 * the permission helper. The two navigation rows first stop plain users with a store-binding
 * dialog, and otherwise request a network-state permission and open a mini-program page through
 * UniUrl. initBarChart sets the fixed chart styling once, then initBarData installs the observer
 * that rebuilds the data and axis formatters on each emission.
 */
package com.alberix.huilaidian.merchant.fragments.home

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.findNavController
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.home.HomeReportList
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.fragments.PermissionsFragment
import com.alberix.huilaidian.merchant.uni.module.UniUrl
import com.alberix.huilaidian.merchant.utils.CustomBarChart
import com.alberix.huilaidian.merchant.utils.MyAxisValueFormatter
import com.alberix.huilaidian.merchant.utils.axisValueFormat
import com.alberix.huilaidian.merchant.utils.launchHome
import com.alberix.huilaidian.merchant.utils.popConfirmAndCancelDialog
import com.alberix.huilaidian.merchant.utils.popConfirmDialog
import com.alberix.huilaidian.merchant.viewmodels.MainViewModel

class HomeReportAndWaterFragment : BaseFragment() {
    /**
     * Set in onCreate; every observer in this class reads from it, so the class must not touch it
     * before onCreate runs.
     */
    private lateinit var viewModel: MainViewModel

    // 权限申请共享fragment
    private lateinit var permission: PermissionsFragment

    override fun layoutResId(): Int {
        return R.layout.fragment_home_report_water
    }

    override fun useStatusBarUtil(): Boolean {
        return false
    }

    /**
     * The permission helper is attached here, before any view exists, so it is in place by the
     * time a row can be tapped.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = cacheMainViewModel()
        // Holds the helper whose requestPermissions callbacks launch the report and flow pages
        // below.
        permission = PermissionsFragment.attach(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 初始化交易统计
        initBarChart()
        // 初始化流水
        initWater()
        // 业务统计
        requireView().findViewById<LinearLayout>(R.id.llReportNav)?.onClick {
            // Only an explicit true blocks navigation; a null user info skips the dialog and goes
            // on to the permission request.
            if (getAppUserInfo()?.isUser() == true) {
                popConfirmAndCancelDialog(
                    dialogMessage = "暂未绑定门店，请添加门店以查看更多信息。",
                    cancelText = "取消",
                    confirmText = "去添加",
                ) {
                    // 去添加门店
                    UniUrl.StoreBind().startUniMP()
                }
                // Returning here means the business report is never opened for such users; the
                // dialog's confirm action leads to store binding instead.
                return@onClick
            }
            // The two callbacks open the same page, and only the second passes requireContext()
            // through startUniMPWithNet.
            permission.requestPermissions(arrayOf(Manifest.permission.ACCESS_NETWORK_STATE), {
                UniUrl.BusinessReport().startUniMP()
            }, {
                UniUrl.BusinessReport().startUniMPWithNet(requireContext())
            })
        }
        if (!"envP".contains("envP")) {
            requireView().findViewById<LinearLayout>(R.id.llReportNav)?.setOnLongClickListener {
                popConfirmDialog("提示", "非生产包长按触发进入调试隐藏入口") {
                    findNavController().navigate(R.id.action_to_uni_test)
                }
                true
            }
        }
        // 实时流水
        requireView().findViewById<LinearLayout>(R.id.llWaterNav)?.onClick {
            // Uses the same gate as the report row, so a plain user sees the store-binding dialog
            // instead of the flow page.
            if (getAppUserInfo()?.isUser() == true) {
                popConfirmAndCancelDialog(
                    dialogMessage = "暂未绑定门店，请添加门店以查看更多信息。",
                    cancelText = "取消",
                    confirmText = "去添加",
                ) {
                    // 去添加门店
                   UniUrl.StoreBind().startUniMP()
                }
                return@onClick
            }

            permission.requestPermissions(arrayOf(Manifest.permission.ACCESS_NETWORK_STATE), {
                val appUserInfo = getAppUserInfo()
                // A missing or non-numeric storeCount becomes 0, so it takes the multi-store
                // branch; only exactly 1 opens the single-store page.
                val storeCount = appUserInfo?.storeCount?.toIntOrNull() ?: 0
                if (storeCount != 1) {
                    UniUrl.FlowMoreStores()
                        .startUniMP()
                } else {
                    UniUrl.FlowSingleStore()
                        .startUniMP()
                }
            }, {
                // Repeats the store-count choice from the other callback, here launching through
                // startUniMPWithNet with the context.
                val appUserInfo = getAppUserInfo()
                val storeCount = appUserInfo?.storeCount?.toIntOrNull() ?: 0
                if (storeCount != 1) {
                    UniUrl.FlowMoreStores()
                        .startUniMPWithNet(requireContext())
                } else {
                    UniUrl.FlowSingleStore()
                        .startUniMPWithNet(requireContext())
                }
            })
            
        }
    }

    /**
     * Returns a lambda that runs with the back callback as its receiver, so pressing back here
     * calls launchHome and does not pop this fragment.
     */
    override fun onBackPressed(): OnBackPressedCallback.() -> Unit = {
        launchHome(this@HomeReportAndWaterFragment)
    }

    /**
     * Applies the static look of the chart; the data, the axis maximum and the label formatters
     * are set later by the observer in initBarData.
     */
    private fun initBarChart() {
        val chart = requireView().findViewById<CustomBarChart>(R.id.chart)
        chart.setNoDataText("")
        //是否可以触摸
        chart.setTouchEnabled(false)
        //是否绘制柱状图背景
        chart.setDrawBarShadow(false)
        //是否在柱状图上面显示数值
        chart.setDrawValueAboveBar(true)
        //是否展示右下角解释（关掉）
        chart.description.isEnabled = false
        //设置每页item的个数
        chart.setMaxVisibleValueCount(100)
        //是否可以缩放
        chart.setPinchZoom(false)
        //背景阴影
        chart.setDrawGridBackground(false)

        //隐藏图例
        val legend = chart.legend
        legend.isEnabled = false

        //隐藏右侧Y轴刻度
        val rightAxis = chart.axisRight
        rightAxis.isEnabled = false

        val xAxis = chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawAxisLine(false)
        xAxis.gridColor = Color.parseColor("#E6E6E6")
        //字体大小
        xAxis.textSize = 9f
        xAxis.textColor = Color.parseColor("#818181")

        //左边Y轴
        val leftAxis = chart.axisLeft
        //是否绘制轴线
        leftAxis.setDrawAxisLine(false)
        //设置绘制刻度线的数量
        leftAxis.setLabelCount(3, false)
        //刻度位置：外侧
        leftAxis.labelPosition = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        // Both axes start at zero, so each bar is drawn up from the baseline.
        leftAxis.axisMinimum = 0f
        leftAxis.textSize =9f
        leftAxis.textColor =  Color.parseColor("#818181")
        leftAxis.gridColor =  Color.WHITE

        initBarData()
    }

    /**
     * The axis references are taken once, outside the observer, and each emission changes their
     * formatters and bounds in place.
     */
    private fun initBarData() {
        //以data为数据源，设置柱状图的更多样式
        // 获取左边坐标轴
        val yAxis = requireView().findViewById<CustomBarChart>(R.id.chart).axisLeft
        // 获取x轴
        val xAxis = requireView().findViewById<CustomBarChart>(R.id.chart).xAxis

        // values1 holds the turnover bars and values2 the grey backdrop bars; both lists are
        // reused and cleared on every emission.
        val values1 = ArrayList<BarEntry>()
        val values2 = ArrayList<BarEntry>()

        // These are declared outside the observer and are reset at the start of each emission.
        var maxAmt = 0f

        // 设置数据
        viewModel.homeReportRespBody.observe(viewLifecycleOwner) {
            // 可见
            requireView().findViewById<CustomBarChart>(R.id.chart).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.nullDataView).visibility = View.GONE
            values1.clear()
            values2.clear()
            maxAmt = 0f
            val mutableListOf = mutableListOf<HomeReportList>()
            mutableListOf.addAll(it)
            // 翻转-日期顺序
            mutableListOf.reverse()
            mutableListOf.forEach { report ->
                report.turnover?.let { trunover ->
                    if (maxAmt < trunover.toFloat()) {
                        maxAmt = trunover.toFloat()
                    }
                }
            }

            mutableListOf.forEachIndexed { index, homeReportList ->
                values1.add(
                    BarEntry(
                        index.toFloat(), homeReportList.turnover?.toFloat() ?: 0f
                    )
                )
            }

            // The formatter captures this emission's list, so it labels positions against the
            // current data.
            xAxis.valueFormatter = object : ValueFormatter() {
                override fun getAxisLabel(
                    value: Float, axis: AxisBase
                ): String {
                    return when (value) {
                        // Only x positions 0, 3 and 6 get a label; for example, x = 3 shows the
                        // characters at indices 5 through 9 of the fourth entry's date, and every
                        // other position is blank.
                        0f, 3f, 6f -> {
                            var substring = ""
                            mutableListOf[value.toInt()].date?.let {
                                substring = it.substring(5, 10)
                            }
                            substring
                        }
                        else -> ""
                    }
                }
            }

            val axisValueFormatter = MyAxisValueFormatter()
            // A maximum under 2, including 0, is raised to 2, so an all-zero week still gives the
            // axis a nonzero range.
            if (maxAmt == 0f || maxAmt < 2) {
                maxAmt = 2f
            }
            val axisMaximum = axisValueFormat(maxAmt)
            yAxis.axisMaximum = axisMaximum
            yAxis.axisMinimum = 0f
            yAxis.spaceTop = 1f
            yAxis.valueFormatter = axisValueFormatter
            // Forcing exactly three labels spreads them evenly from 0 up to axisMaximum.
            yAxis.setLabelCount(3, true)

            // Seven backdrop bars all sit at the same axis maximum, one at each x from 0 to 6, so
            // each day shows a full-height grey track behind its turnover bar.
            for (i in 0..6) {
                values2.add(BarEntry(i.toFloat(), axisValueFormat(maxAmt)))
            }

            val set1: BarDataSet = BarDataSet(values1, "1")
            val set2: BarDataSet = BarDataSet(values2, "2")

            set1.setDrawIcons(false)
            // 设置第三种样式的颜色
            set2.setColors(
                Color.parseColor("#D8D8D8"),
                Color.parseColor("#D8D8D8"),
            )
            // 设置第二种样式
            set1.setColors(
                Color.parseColor("#FFC362"),
                Color.parseColor("#FF8A30"),
            )

            //隐藏柱状图顶部数值
            set1.setDrawValues(false)
            set2.setDrawValues(false)
            //所有 DataSet 对象
            val dataSets = java.util.ArrayList<IBarDataSet>()
            // Data sets are drawn in list order, so adding set2 first places the grey tracks
            // underneath the orange turnover bars.
            dataSets.add(set2)
            dataSets.add(set1)
            val data = BarData(dataSets)
            // The bar width is measured in x-axis units; with entries one unit apart, 0.4 leaves a
            // gap of 0.6 between bars.
            data.barWidth = 0.4f
            requireView().findViewById<CustomBarChart>(R.id.chart).data = data
            // invalidate redraws the chart with the newly assigned data.
            requireView().findViewById<CustomBarChart>(R.id.chart).invalidate()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initWater() {
        // Each emission resets all three rows and then fills only as many as there are entries.
        viewModel.waterList.observe(viewLifecycleOwner) {
            // 支付交易信息
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Keeps only entries whose tradeStatus is "2", so both the empty check and the row
                // count work on the filtered list.
                it.removeIf { it.tradeStatus != "2" }
            }

            if (it.isEmpty()) {
                requireView().findViewById<TextView>(R.id.tvNoWaterData)?.visibility = View.VISIBLE
                requireView().findViewById<TableLayout>(R.id.tlWaterData)?.visibility = View.GONE
            } else {
               requireView().findViewById<TextView>(R.id.tvNoWaterData)?.visibility = View.GONE
                requireView().findViewById<TableLayout>(R.id.tlWaterData)?.visibility = View.VISIBLE
            }
            // 先默认隐藏
            requireView().findViewById<TableRow>(R.id.trFir).visibility = View.GONE
            requireView().findViewById<TableRow>(R.id.trSec).visibility = View.GONE
            requireView().findViewById<TableRow>(R.id.trThird).visibility = View.GONE
            // Caps the rows at three; for example, two entries fill the first and second rows and
            // leave the third hidden.
            val count = if (it.size < 3) it.size else 3
            for (i in 0 until count) {
                when (i) {
                    0 -> {
                        requireView().findViewById<TextView>(R.id.tvFirAmt)?.text =
                            it[i].tradeAmt
                        // An entry with a null end date shows an empty date string.
                        requireView().findViewById<TextView>(R.id.tvFirDate)?.text =
                            timeFormat(it[i].tradeEndDate ?: "")
                        requireView().findViewById<TableRow>(R.id.trFir).visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.imFir)
                            .setImageResource(tradeWay(it[i].tradeWay, it[i].tradeType))
                        requireView().findViewById<TextView>(R.id.tvFirDesc)?.text = it[i].tradeTypeDesc ?: ""
                    }
                    1 -> {
                        requireView().findViewById<TextView>(R.id.tvSecAmt)?.text =
                            it[i].tradeAmt
                        requireView().findViewById<TextView>(R.id.tvSecDate)?.text =
                            timeFormat(it[i].tradeEndDate ?: "")
                        requireView().findViewById<TableRow>(R.id.trSec).visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.imSec)
                            .setImageResource(tradeWay(it[i].tradeWay, it[i].tradeType))
                        requireView().findViewById<TextView>(R.id.tvSecDesc)?.text = it[i].tradeTypeDesc ?: ""
                    }
                    2 -> {
                        requireView().findViewById<TextView>(R.id.tvThirdAmt)?.text =
                            it[i].tradeAmt
                        requireView().findViewById<TextView>(R.id.tvThirdDate)?.text =
                            timeFormat(it[i].tradeEndDate ?: "")
                        requireView().findViewById<TableRow>(R.id.trThird).visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.imThird)
                            .setImageResource(tradeWay(it[i].tradeWay, it[i].tradeType))
                        requireView().findViewById<TextView>(R.id.tvThirdDesc)?.text = it[i].tradeTypeDesc ?: ""
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * A string under 11 characters is shown unchanged; otherwise the text from index 11 onward is
     * kept, so a 19-character string yields its last 8 characters and an 11-character one yields
     * an empty string.
     */
    fun timeFormat(time: String) = if (time.length < 11) time else time.substring(11, time.length)


    /**
     * 根据交易类型和交易方式返回图标：退款、撤销优先，其次 DC-数字货币 YL-银联 ALI-支付宝 BANK-银行卡，其他-微信
     */
    fun tradeWay(tradeWay: String?, tradeType: String?): Int {
        // The tradeType checks run before tradeWay, so a refund or cancellation shows its own icon
        // whatever the payment way; a null tradeWay, or any unlisted value, falls through to the
        // else icon.
        if (tradeType == "2103" || tradeType == "2102") {
            return R.drawable.ic_refund
        }
        if (tradeType == "2104") {
            return R.drawable.ic_quash
        }
        return when (tradeWay) {
            "DC" -> R.drawable.icon_digital_currency
            "YL" -> R.drawable.icon_union_pay
            "ALI" -> R.drawable.icon_alipay
            "BANK" -> R.drawable.icon_bank
            else -> R.drawable.icon_wechat
        }
    }
}
