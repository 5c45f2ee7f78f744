/*
 * Shows one day's turnover and customer count on the home screen. The user can step to earlier or
 * later days, hide or show the amounts with an eye toggle that is saved in mmkv, and open a
 * spinner menu that leads to payment flows or a camera scan for refunds. updateView chooses a date
 * from testList's nextDate or beforeDate, or uses today. It asks MainViewModel for statistics and
 * re-observes homeAmtRespBody, so each response replaces testList and refreshData redraws the
 * screen. onViewCreated must run first, because it sets permissions, mDate and the first load that
 * the click handlers depend on. A scan result comes back through onActivityResult and opens a
 * transaction detail page.
 */
package com.alberix.huilaidian.merchant.fragments.home

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.elvishew.xlog.XLog
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.TAUserOperationType
import com.alberix.huilaidian.merchant.activities.scan.RefundActivity
import com.alberix.huilaidian.merchant.adapter.HomeSpinnerAdapter
import com.alberix.huilaidian.merchant.apiservice.home.HomeAmtRespBody
import com.alberix.huilaidian.merchant.apiservice.home.WaterDetailReqParam
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.fragments.PermissionsFragment
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.getAppUserInfoOrEmpty
import com.alberix.huilaidian.merchant.uni.module.UniUrl
import com.alberix.huilaidian.merchant.utils.launchHome
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.utils.nowDate
import com.alberix.huilaidian.merchant.utils.onceFirstObserve
import com.alberix.huilaidian.merchant.utils.NetworkUtils
import com.alberix.huilaidian.merchant.utils.popConfirmDialog
import com.alberix.huilaidian.merchant.utils.showAuthCameraDialog
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.utils.userOperate
import com.alberix.huilaidian.merchant.utils.yuan2formatYuan
import com.alberix.huilaidian.merchant.utils.yuan2wan
import com.alberix.huilaidian.merchant.viewmodels.MainViewModel
import com.alberix.huilaidian.merchant.viewmodels.PaymentCodeViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import net.welvenia.android.uikit.getDpInt
import net.welvenia.android.uikit.toast

class HomeTransCountFragment : BaseFragment() {
    /**
     * Assigned in onCreate, so it exists before updateView runs from onViewCreated.
     */
    private lateinit var viewModel: MainViewModel
    /**
     * Day index from 1 to 7 with Monday as 1; weekList is read at weekOfHome - 1.
     */
    private var weekOfHome = 0
    /**
     * Attached in onViewCreated and used only for the camera request behind spinner entry 3.
     */
    internal lateinit var permissions: PermissionsFragment
    /**
     * Last statistics response, empty until the first load. Its nextDate and beforeDate decide
     * which day arrows work and are shown, and the eye toggle re-reads its amounts.
     */
    internal var testList = HomeAmtRespBody()
    private val paymentCodeFragmentViewModel: PaymentCodeViewModel by fragmentViewModels()
    /**
     * Set in onViewCreated just before getWeekOfToday reads it.
     */
    private lateinit var mDate: Calendar
    /**
     * Null while the fragment has no view.
     */
    val layoutPaddingTop
        get() = view?.findViewById<View>(R.id.layoutPaddingTop)

    override fun useStatusBarUtil(): Boolean = false

    /**
     * Order starts on Monday to match the 1–7 mapping of weekOfHome.
     */
    private val weekList = listOf(
        "星期一",
        "星期二",
        "星期三",
        "星期四",
        "星期五",
        "星期六",
        "星期日"

    )

    /**
     * ivEye is selected exactly when amounts are visible (isSelected = !isClosed), so this returns
     * "显示" then. A false or null result gives "隐藏". The value is sent as a user property and a
     * tracking field.
     */
    fun eyeStatusDisplay() = when (requireView().findViewById<ImageView>(R.id.ivEye)?.isSelected) {
        true -> "显示"
        else -> "隐藏"
    }

    /************************************Spinner Data***************************************/
    var mDataName =
        arrayOf(
            "", "收款码", "扫码收款", "扫码退款"
        )
    /**
     * Variant without the refund entry, used when refundPermission is "0". Slot 0 in every array
     * is a blank placeholder, because the spinner's first selection is skipped.
     */
    var mDataName1 = arrayOf(
        "", "收款码", "扫码收款"
    )
    /**
     * Parallel to mDataName index for index; the 0 in slot 0 pairs with the blank label.
     */
    var mDataImage = intArrayOf(
        0
        , R.drawable.ic_pay_transparent,
        R.drawable.icon_scan,
        R.drawable.icon_refund_transparent
    )
    /**
     * Parallel to mDataName1.
     */
    var mDataImage1 = intArrayOf(
        0
        , R.drawable.ic_pay_transparent,
        R.drawable.icon_scan
    )

    /**
     * Turns a yyyyMMdd string into MM-dd by taking characters 4–5 and 6–7. Strings shorter than 8
     * characters, including empty ones, give "".
     */
    private fun formatDate(date: String): String {
        return when {
            date.length < 8 -> ""
            else -> "${date.substring(4, 6)}-${date.substring(6, 8)}"
        }
    }


    /**
     * Converts Calendar.DAY_OF_WEEK (Sunday = 1 … Saturday = 7) into weekOfHome, an index starting
     * at 1 into weekList, which begins on Monday. The value is shifted down by one and Sunday
     * wraps from 0 to 7, so Sunday maps to "星期日". An empty
     * or non-yyyyMMdd string makes parse throw.
     */
    @SuppressLint("SimpleDateFormat")
    private fun getWeekOfDay(str: String = "") {
        val sdf = SimpleDateFormat("yyyyMMdd")
        val date = sdf.parse(str)
        val cal = Calendar.getInstance()
        cal.time = date
        weekOfHome = cal[Calendar.DAY_OF_WEEK]
        weekOfHome -= 1
        if (weekOfHome == 0) {
            weekOfHome = 7
        }

    }

    /**
     * Same mapping as getWeekOfDay, but for mDate. For example, Wednesday has DAY_OF_WEEK 4, which
     * becomes 3, and weekList[2] is "星期三".
     */
    private fun getWeekOfToday() {
        weekOfHome = mDate.get(Calendar.DAY_OF_WEEK)
        weekOfHome -= 1
        if (weekOfHome == 0) {
            weekOfHome = 7
        }
    }

    /**
     * tvWeek, tvDate and the two titles are looked up on the activity, the amounts on the fragment
     * view. Everything runs inside a try block. If tradeDate is missing or malformed, getWeekOfDay
     * throws, the catch logs a message, and none of the later views are updated.
     */
    private fun refreshData() {
        try {
            val tvWeek = requireActivity().findViewById<TextView>(R.id.tvWeek)
            val tvDate = requireActivity().findViewById<TextView>(R.id.tvDate)
            val tvHomeTitleCustomer = requireActivity().findViewById<TextView>(R.id.tvHomeTitleCustomer)
            val tvHomeTitleAccount = requireActivity().findViewById<TextView>(R.id.tvHomeTitleAccount)
            getWeekOfDay(testList.tradeDate ?: "")
            // weekOfHome was just recomputed from tradeDate and lies in 1..7, so the label follows
            // the date returned, not the step made in updateView.
            tvWeek?.text = weekList[weekOfHome - 1]
            // While amounts are hidden, the masks set by setPayAmountAndNumLoading stay in place.
            if (!isClosed) {
                requireView().findViewById<TextView>(R.id.tvBusVolume)?.text =
                    yuan2formatYuan(testList.businessAmt)
                requireView().findViewById<TextView>(R.id.tvCustomerNum)?.text =
                    (testList.customerNum ?: "").yuan2wan(true)
            }
            tvDate?.text = formatDate(
                testList.tradeDate ?: ""
            )

            // The nextDate check comes first, so a day with no next date is treated as today even
            // if beforeDate is also empty. This hides the next arrow and uses the "today" titles.
            // A null value is not equal to "" and falls through to the later branches.
            when {
                testList.nextDate == "" -> {
                    requireView().findViewById<LinearLayout>(R.id.llNextDay)?.visibility = View.GONE
                    tvHomeTitleCustomer.text = "今日顾客数"
                    tvHomeTitleAccount.text = "今日营业额(元)"
                }
                // Earliest available day: the previous arrow is hidden and the titles are left as
                // they were.
                testList.beforeDate == "" -> {
                    requireView().findViewById<LinearLayout>(R.id.llPreviousDay)?.visibility =
                        View.GONE
                    requireView().findViewById<LinearLayout>(R.id.llNextDay)?.visibility =
                        View.VISIBLE
                }
                else -> {
                    requireView().findViewById<LinearLayout>(R.id.llPreviousDay)?.visibility =
                        View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llNextDay)?.visibility =
                        View.VISIBLE
                    tvHomeTitleCustomer.text = "当日顾客数"
                    tvHomeTitleAccount.text = "当日营业额(元)"
                }
            }
        } catch (e: Exception) {
            XLog.d("示例应用：防止部分机型异常崩溃")
        }

    }

    /**
     * Masks the amounts; used on start and whenever the eye is closed.
     */
    internal fun setPayAmountAndNumLoading() {
        requireView().findViewById<TextView>(R.id.tvBusVolume)?.text = "****"
        requireView().findViewById<TextView>(R.id.tvCustomerNum)?.text = "**"
    }

    /**
     * num is -1 for the previous day, 1 for the next day and 0 for today. The index wraps around
     * the week: 1 with -1 gives 7, 7 with 1 gives 1, and 3 with 1 gives 4. refreshData later
     * overwrites it from tradeDate.
     */
    private fun updateView(num: Int) {
        weekOfHome = if (weekOfHome == 1 && num == -1) {
            7
        } else if (weekOfHome == 7 && num == 1) {
            1
        } else {
            weekOfHome + (num)
        }
        // Today's date has its dashes stripped so the request date is digits only, like the
        // neighbouring dates.
        val date = when (num) {
            1 -> testList.nextDate ?: ""
            -1 -> testList.beforeDate ?: ""
            else -> nowDate().replace("-", "")

        }
        viewModel.getHomePageStatisticsAmt(date, num != 0)
        // Removing this owner's observers first keeps one observer however many times the user
        // steps days. Without it, every step would add another refresh. The observer reads value
        // directly and uses an empty body when it is null.
        viewModel.homeAmtRespBody.removeObservers(viewLifecycleOwner)
        viewModel.homeAmtRespBody.observe(viewLifecycleOwner, Observer {
            testList = viewModel.homeAmtRespBody.value ?: HomeAmtRespBody()
            refreshData()
        })
    }

    /**
     * Runs before onViewCreated, so viewModel is ready for updateView(0).
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = cacheMainViewModel()
    }

    /**
     * True means the amounts are hidden; it is also the default when nothing has been saved.
     */
    var isClosed: Boolean = true
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restores the saved eye state. When hidden, the amounts are masked straight away.
        isClosed = mmkv()?.getBoolean("MAIN_EYE_STATUS", true)!!
        if (!isClosed) {
            requireView().findViewById<ImageView>(R.id.ivEye).setImageResource(R.drawable.icon_eye_open)
        } else {
            requireView().findViewById<ImageView>(R.id.ivEye).setImageResource(R.drawable.icon_eye_close)
            setPayAmountAndNumLoading()
        }
        // Keeps the selected state equal to !isClosed, which eyeStatusDisplay relies on.
        requireView().findViewById<ImageView>(R.id.ivEye).isSelected = !isClosed
        val userInfo = getAppUserInfoOrEmpty()
        permissions = PermissionsFragment.attach(this)
        // mDate must be set before getWeekOfToday, and updateView(0) then requests today's
        // figures.
        mDate = Calendar.getInstance()
        getWeekOfToday()
        updateView(0)
        // Operators get the flow entry and lose the previous-day arrow.
        if (userInfo.isOperator()) {
            requireView().findViewById<LinearLayout>(R.id.llStream).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llPreviousDay).visibility = View.GONE
        }
        // The first load is today, so the next-day arrow starts hidden.
        requireView().findViewById<LinearLayout>(R.id.llNextDay)?.visibility = View.GONE

        userOperate(TAUserOperationType.SET) {
            put("hide_status", eyeStatusDisplay())
        }
        // Flips isClosed and saves it. It then masks the amounts or redraws them from the last
        // loaded testList, and reports the new state as both a user property and an event.
        requireView().findViewById<ImageView>(R.id.ivEye)?.setOnClickListener {
            isClosed = !isClosed
            it.isSelected = !isClosed
            mmkv()?.putBoolean("MAIN_EYE_STATUS", isClosed)
            if (isClosed) {
                setPayAmountAndNumLoading()
                requireView().findViewById<ImageView>(R.id.ivEye).setImageResource(R.drawable.icon_eye_close)
            } else {
                requireView().findViewById<TextView>(R.id.tvBusVolume)?.text =
                    yuan2formatYuan(testList.businessAmt)
                requireView().findViewById<TextView>(R.id.tvCustomerNum)?.text =
                    (testList.customerNum ?: "").yuan2wan(true)
                requireView().findViewById<ImageView>(R.id.ivEye).setImageResource(R.drawable.icon_eye_open)
            }
            userOperate(TAUserOperationType.SET) {
                put("hide_status", eyeStatusDisplay())
            }
            trackEvent("hideTradeInform") {
                put("is_hide", eyeStatusDisplay())
            }
        }

        // Does nothing when there is no earlier date to load.
        requireView().findViewById<LinearLayout>(R.id.llPreviousDay)?.onClick {
            if (testList.beforeDate.isNullOrEmpty()) {
                return@onClick
            }
            updateView(-1)
        }

        requireView().findViewById<LinearLayout>(R.id.llNextDay)?.onClick {
            if (testList.nextDate.isNullOrEmpty()) {
                return@onClick
            }
            updateView(1)
        }

        requireView().findViewById<LinearLayout>(R.id.llStream)?.setOnClickListener {
            // A null, missing or non-numeric store count counts as 0, which shows the "bind a
            // store" dialog. A count of 1 opens the single-store flow; anything larger opens the
            // multi-store flow.
            when ((getAppUserInfo()?.storeCount ?: "0").toIntOrNull() ?: 0) {
                0 ->
                    popConfirmDialog(
                        dialogMessage = "请联系老板绑定门店", confirmText = "确定"
                    )
                1 ->
                    UniUrl.FlowSingleStore().startUniMP()
                else ->
                    UniUrl.FlowMoreStores().startUniMP()

            }
        }

        /***********************************Spinner**************************/
        val spinner = requireView().findViewById<Spinner>(R.id.llHomeDialog)
        // Only the exact value "0" removes the refund entry; any other value, including null,
        // shows all four entries.
        val adapter = if (userInfo.refundPermission == "0") {
            HomeSpinnerAdapter(requireContext(), mDataName1, mDataImage1)
        } else {
            HomeSpinnerAdapter(requireContext(), mDataName, mDataImage)
        }
        spinner?.adapter = adapter
        spinner?.dropDownVerticalOffset = 30.getDpInt()
        // The offset works out to 22 − 88 + 12 = −54 dp, so the dropdown opens to the left of the
        // spinner.
        spinner?.dropDownHorizontalOffset = 22.getDpInt() - 88.getDpInt() + 12.getDpInt()

        spinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // The spinner reports a selection once after the adapter is set. This flag swallows
            // that first call, so the screen does not navigate on its own.
            var firstSelect = true
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                if (firstSelect) {
                    firstSelect = false
                    return
                }
                requireActivity().findViewById<View>(com.chengshipay.chengbao.R.id.layoutMenus)
                // Position 0 is the blank placeholder and does nothing.
                when (position) {
                    1 -> {
                        findNavController().navigate(R.id.mrch_pay_graph)
                    }
                    2 -> {
                        findNavController().navigate(R.id.pay_b2c_graph)
                    }

                    // Asks for camera permission after the explanation dialog. A granted
                    // permission starts the refund scan, whose result arrives in onActivityResult
                    // under SCAN_REQ_CODE.
                    3 -> {
                        showAuthCameraDialog {
                            permissions.requestPermissions(
                                arrayOf(Manifest.permission.CAMERA),
                                permsDeniedListener = {
                                    toast("权限被拒绝")
                                },
                                permsGrantedListener = {
                                    val intent = Intent(context, RefundActivity::class.java).apply {
                                        putExtra("KEY_SCAN_PAGE_TITLE", "扫描订单号")
                                    }
                                    startActivityForResult(intent, SCAN_REQ_CODE)
                                }
                            )
                            trackEvent("refundClick") {
                                put("click_btn_name", "扫描")
                            }
                            // Resets the selection to the placeholder, so picking refund again
                            // counts as a change and fires the listener.
                            spinner?.setSelection(0)
                        }
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
    }

    /**
     * Only RESULT_OK is handled. Without a network connection it shows a toast and stops.
     * Otherwise it looks up the scanned code with checkRefundPerm "1", and the first response
     * opens the detail page with its channelWaterId, or "" when that is missing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val pass = NetworkUtils.isConnected(requireContext())
            if (!pass) {
                toast(getString(R.string.flow_wifi_text))
                return
            }
            val scanCode = data?.getStringExtra("KEY_SCAN_CODE")
            val waterDetailReqParam = WaterDetailReqParam(tradeWaterId = scanCode, checkRefundPerm = "1")
            paymentCodeFragmentViewModel.fetchWaterDetail(waterDetailReqParam)
            paymentCodeFragmentViewModel.waterDetailResp.onceFirstObserve(
                viewLifecycleOwner
            ) {
                UniUrl.FlowDetail(
                    channelWaterId = it?.channelWaterId ?: ""
                ).startUniMP()
            }
        }
    }

    override fun layoutResId() = R.layout.home_trans_count_fragment

    /**
     * Back press opens the home screen through launchHome.
     */
    override fun onBackPressed(): (OnBackPressedCallback).() -> Unit = {
        launchHome()
    }

    companion object {
        /**
         * Request code shared by startActivityForResult in the spinner's refund entry.
         */
        private const val SCAN_REQ_CODE = 0x1122
    }
}
