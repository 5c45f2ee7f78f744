/*
 * Runs the screen that accepts an incentive-fund withdrawal of a fixed amount. It takes the amount
 * and serial number from navigation arguments, shows the amount, and gates the withdraw button
 * behind two local checks. The public account must be bound, as read from app-level user info, and
 * followed (isSubScribe); otherwise a dialog sends the user away, and resumeFromStar makes
 * onResume refresh user info on return. Refreshed user info triggers a WeChat info query when
 * bound, and every result redraws the binding area through updateByAppUserInfo. Once both checks
 * pass, the server's cash-limit result code picks between failure dialogs, risk or
 * unfilled-merchant pages, and the message code step.
 */
package com.alberix.huilaidian.merchant.fragments.devicebalance

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.elvishew.xlog.XLog
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.balance.WithdrawReqBody
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.dialogs.AskWxPubDialogFragment
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.fragments.subsidies.MessageCodeFragmentArgs
import com.alberix.huilaidian.merchant.fragments.subsidies.WithdrawConfirmDialogFragment
import com.alberix.huilaidian.merchant.fragments.subsidies.WithdrawRiskFailFragmentArgs
import com.alberix.huilaidian.merchant.fragments.subsidies.ZombieMrchBean
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.getAppUserInfoOrEmpty
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.setAppUserInfo
import com.alberix.huilaidian.merchant.utils.hideSoftInputFromWindow
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.logW
import com.alberix.huilaidian.merchant.utils.onceFirstObserve
import com.alberix.huilaidian.merchant.utils.onceLastObserve
import com.alberix.huilaidian.merchant.utils.popConfirmAndCancelDialog
import com.alberix.huilaidian.merchant.utils.popConfirmDialog
import com.alberix.huilaidian.merchant.utils.show
import com.alberix.huilaidian.merchant.utils.toCalendar
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.utils.yuan2fen
import com.alberix.huilaidian.merchant.utils.yuan2formatYuan
import com.alberix.huilaidian.merchant.viewmodels.MainViewModel
import com.alberix.huilaidian.merchant.viewmodels.UserViewModel
import com.alberix.huilaidian.merchant.viewmodels.WithdrawViewModel
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Calendar
import net.welvenia.android.uikit.button.UIKitCommonButton
import net.welvenia.android.uikit.toast

/**
 * 提现受理
 */
class DevBalanceWithdrawFragment : BaseFragment() {

    /**
     * Set in onCreate from the navigation arguments and read later by onViewCreated and the click
     * handlers; this works because onCreate always runs before onViewCreated.
     */
    private lateinit var withdrawAmount: String // 提现金额
    private lateinit var withdrawSerialNo: String // 提现的流水号

    // 输入后点击授权，完成后退回当前界面，
    //  通过观察用户信息，实时展示页面
    private val userViewModel: UserViewModel by viewModels()

    // 僵尸机bean
    private var zombieMrchBean: ZombieMrchBean? = null

    /**
     * Filled from the third value of each WeChat info result. It stays false until one arrives, so
     * until then the button asks the user to follow.
     */
    private var isSubScribe = false // 是否关注了公众号
    // 标记从授权页面返回，自动刷新用户信息
    private var resumeFromStar = false

    /**
     * Nickname from the second value of the WeChat info result. updateByAppUserInfo shows it and
     * it is sent as wxNickName in the withdraw request; it is empty until the query answers.
     */
    private var mWxName = ""

    private val viewModel: WithdrawViewModel by viewModels()
    /**
     * Scoped to main_graph, so the merchant list, prevMrchPair and currentIndex are shared with
     * the other destinations of that graph rather than owned by this screen.
     */
    private val mainViewModel: MainViewModel by navGraphViewModels(R.id.main_graph)

    override fun layoutResId() = R.layout.fragment_dev_balance_withdraw

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = DevBalanceWithdrawFragmentArgs.fromBundle(requireArguments())
        withdrawAmount = args.amount
        withdrawSerialNo = args.serialNo

        // These queries start in onCreate rather than onViewCreated, so they are issued once per
        // fragment instance and not again each time the view is recreated.
        viewModel.getBalanceUserInfo()
        // 已绑定公众号时查询微信信息，否则查询用户信息
        if (getAppUserInfoOrEmpty().isWxPubBind) {
            viewModel.queryWxInfo()
        } else {
            // When not bound, the user info observer in onViewCreated queries WeChat info itself
            // if the refreshed info shows a binding.
            userViewModel.queryUserInfo()
        }
    }

    override fun onResume() {
        super.onResume()
        // 如果从授权页面返回，则刷新用户信息
        if (resumeFromStar) {
            userViewModel.queryUserInfo()
        }
        // Cleared on every resume, so only the first resume after leaving to authorize or follow
        // triggers the refresh.
        resumeFromStar = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init {
            title = "领取激励金"
        }
        // 添加埋点
        "bountyCashOutView".trackEvent()
        onBackPressed()

        requireView().findViewById<TextView>(R.id.tvAmount)?.text =
            yuan2formatYuan(withdrawAmount)

        // 在绑定公众号成功后会自动刷新
        userViewModel.getUserInfo().onceLastObserve(viewLifecycleOwner) {
            // The app-level user info is updated first, so the redraw and the binding check that
            // follow see the refreshed data.
            val appInfo = runOnApp()
            appInfo.updateAppUserInfo(it)
            updateByAppUserInfo()
            // 如果绑定了公众号，查询微信信息
            if (getAppUserInfoOrEmpty().isWxPubBind) {
                viewModel.queryWxInfo()
            }
        }

        // 只观察最近的查询结果
        // 更新公众号绑定状态、关注状态和微信昵称
        viewModel.getWxInfo()
            .onceLastObserve(viewLifecycleOwner) {
                it.let {
                    // The result is a triple: first is the binding flag written back into the app
                    // user info, second is the nickname, and third is whether the account is
                    // followed. The redraw runs after all three are stored.
                    setAppUserInfo(getAppUserInfo()?.apply { isWxPubBind = it.first })
                    isSubScribe = it.third
                    mWxName = it.second
                    updateByAppUserInfo()
                }
            }
        // Draws once right away from whatever user info is already held, before either query
        // answers.
        updateByAppUserInfo()

        // 观察是否存在僵尸机，后续受理时需要
        viewModel.getZombieMrchBean()
            .observe(viewLifecycleOwner) {
                // Held only to be passed on in MessageCodeFragmentArgs when the withdrawal
                // proceeds; it stays null if nothing has been emitted.
                zombieMrchBean = it
            }

        // The click handler is attached only when a merchant list arrives, so the button has no
        // handler from this screen until then.
        mainViewModel.queryMrchList()
        // 观察商户列表，判断商户限制时间是否已过期
        mainViewModel.mrchInfoList
            .observe(viewLifecycleOwner) {
                val prevMrch = mainViewModel.prevMrchPair
                // Expired means the previous merchant's mercLimitTime, read as yyyy-MM-dd, is
                // today or earlier. A null or empty value counts as not expired. For example, a
                // limit equal to today's date gives true, and one a day later gives false.
                val isExpired = mainViewModel.run {
                    val mercLimitTime = prevMrch?.second?.mercLimitTime
                    if (mercLimitTime.isNullOrEmpty()) {
                        false
                    } else {
                        // java.time needs API 26, so older devices go through toCalendar instead.
                        // There an unparsable string, which gives a null calendar, counts as not
                        // expired.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            LocalDate.parse(
                                mercLimitTime,
                                DateTimeFormatter.ofPattern("yyyy-MM-dd")
                            ) <= LocalDate.now()
                        } else {
                            val calendar = mercLimitTime.toCalendar("yyyy-MM-dd")
                            calendar != null && calendar <= Calendar.getInstance()
                        }
                    }
                }

                // currentIndex is only logged here and does not affect the button.
                val remainMrchInfoCount = mainViewModel.currentIndex
                XLog.d("商户限制最小时间==${prevMrch?.second?.mercLimitTime}, 是否过期==$isExpired, 待完善商户数==$remainMrchInfoCount")

                // Runs on every list emission and attaches a new click handler that captures the
                // latest isExpired.
                initBtnWithdraw(isExpired)
            }
    }

    /**
     * Checks run in order: public account binding, then following, then the server cash-limit
     * check. Each failed step shows its dialog and returns, so later steps run only when the
     * earlier ones pass.
     */
    private fun initBtnWithdraw(isExpired: Boolean) {
        requireView().findViewById<UIKitCommonButton>(R.id.btnGetBalance).onClick {
            // 如果没有绑定公众号，弹框去授权
            if (!getAppUserInfoOrEmpty().isWxPubBind) {
                // Tapping authorize sets resumeFromStar, so the next onResume re-queries user info
                // and the page reflects the new binding.
                AskWxPubDialogFragment().apply {
                    // 点击授权时需要刷新页面
                    this.onStarListener = {
                        // 去授权公众号
                        resumeFromStar = true
                    }
                }.also {
                    it.show(this)
                }
                return@onClick
            }
            // 如果没有关注公众号则需要让用户去手动关注公众号
            if (!isSubScribe) {

                popConfirmAndCancelDialog(
                    dialogMessage = "检测到当前用户关联微信未关注【示例服务号】公众号，请关注后重试。",
                    confirmText = "去关注"
                ) {
                    var launchIntent: Intent? = null
                    try {
                        // Only whether a launch intent exists is used to decide if the app is
                        // installed; a null intent stops here with a toast.
                        launchIntent = requireContext().packageManager.getLaunchIntentForPackage(
                            "com.tencent.mm"
                        )
                    } catch (e: Exception) {
                    }
                    if (launchIntent == null) {
                        toast("请先安装微信")
                        return@popConfirmAndCancelDialog
                    }
                    val cm =
                        requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                    val myClip: ClipData = ClipData.newPlainText("Text", "示例服务号")
                    // The account name is copied so the user can paste it into search once the app
                    // opens.
                    cm?.setPrimaryClip(myClip)
                    toast("已将公众号“示例服务号”复制到剪切板", Toast.LENGTH_LONG)
                    requireContext().startActivity(launchIntent)
                    // On return, onResume re-queries user info. With the binding present, that
                    // re-queries WeChat info and updates isSubScribe.
                    resumeFromStar = true
                }
                return@onClick
            }

            // 调用接口前格式化金额
            viewModel.checkCashLimit(
                "2", yuan2formatYuan(withdrawAmount, false)
            )
                .onceFirstObserve(viewLifecycleOwner) { res ->
                    val code = res.first
                    val msg = res.second
                    // A0026, A0027 and RISK are handled before isExpired is looked at, so they
                    // take priority over the expired-merchant redirect; isExpired is consulted
                    // only for every other code. Example: code "" with isExpired false reaches
                    // gotoMessageCodeVerify, while the same code with isExpired true goes to the
                    // unfilled merchant page instead.
                    when (code) {
                        "A0026" -> { // 功能关闭
                            popConfirmDialog(
                                dialogTitle = "领取失败",
                                msg
                            )
                            trackRiskEvent(true, "功能关闭")
                        }

                        "A0027" -> { // 非激励金领取时间
                            popConfirmDialog(
                                dialogTitle = "领取失败",
                                msg
                            )
                            trackRiskEvent(true, "非领取时间")
                        }

                        "RISK" -> { // 风控，跳转到风险商户页面
                            res.run {
                                popConfirmAndCancelDialog(
                                    dialogMessage = "检测到用户存在高风险商户，请先完成商户信息申诉",
                                    confirmText = "查看"
                                ) {
                                    // A missing or empty risk merchant list only raises a warning
                                    // toast. Navigation still happens, passing a null array when
                                    // third is null.
                                    if (third.isNullOrEmpty()) {
                                        toast(logW("风险用户，服务端未返回风险商户列表"))
                                    }
                                    // 风险商户埋点
                                    trackRiskEvent(true, "风险商户")
                                    findNavController().navigate(
                                        R.id.action_devBalanceWithdrawFragment_to_risk_mrch_fail_graph,
                                        WithdrawRiskFailFragmentArgs(
                                            third?.toTypedArray()
                                        ).toBundle()
                                    )
                                }
                            }
                        }

                        else -> {
                            if (isExpired) {
                                // 商户限制时间已过期，跳转到待完善商户页面
                                requireView().findViewById<UIKitCommonButton>(R.id.btnGetBalance)
                                    .hideSoftInputFromWindow()
                                findNavController().navigate(R.id.action_devBalanceWithdrawFragment_to_unfilled_mrch_fail_graph)
                                trackRiskEvent(true, "商户待完善")
                            } else {
                                when (code) {
                                    "" -> {
                                        // An empty code is the only path to the message code step,
                                        // and it is tracked as not risked with an empty type.
                                        gotoMessageCodeVerify(withdrawAmount)
                                        trackRiskEvent(false, "")
                                    }

                                    "300272" -> { // 未绑定商户
                                        showAddBindMrchSureDialog()
                                    }

                                    "300273" -> { // 用户黑名单
                                        popConfirmDialog(
                                            dialogTitle = "领取失败",
                                            "用户已被冻结，无法领取"
                                        )
                                        trackRiskEvent(true, "用户黑名单")
                                    }

                                    else -> {
                                        // Any other code shows the server message as it is. Unlike
                                        // the named failures, it records no tracking event.
                                        popConfirmDialog(
                                            dialogTitle = "领取失败",
                                            msg
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
        }
    }

    /**
     * Builds the withdraw request from this screen's state: the amount converted with yuan2fen,
     * the nickname and serial number held here, and zero for both fees. The same "2" is used for
     * type here and in checkCashLimit and MessageCodeFragmentArgs.
     */
    private fun gotoMessageCodeVerify(amount: String) {
        val mReqBody = WithdrawReqBody().apply {
            cashAmt = yuan2fen(amount)
            wxNickName = mWxName
            type = "2"
            orderNo = withdrawSerialNo
            serviceFee = yuan2fen(0.0)
            chargeAmt = yuan2fen(0.0)
        }
        // zombieMrchBean may be null if its observer never received a value.
        val args = MessageCodeFragmentArgs(
            mReqBody,
            zombieMrchBean,
            "2"
        ).toBundle()
        findNavController().navigate(
            R.id.action_devBalanceWithdrawFragment_to_withdraw_code_graph, args
        )
    }

    private fun showAddBindMrchSureDialog() {
        val msg = "当前用户未绑定商户，无法进行领取，请先前往添加商户。"
        // Confirming leaves for the merchant binding page. Unlike the blacklist case, this failure
        // records no tracking event.
        popConfirmAndCancelDialog(
            dialogMessage = msg, confirmText = "立即添加"
        ) {
            // 跳转到添加商户页面
            findNavController().navigate(R.id.action_devBalanceWithdrawFragment_to_mrchBindFragment)
        }
    }

    private fun showSureDialog() {
        val mConfirmDialogFragment = WithdrawConfirmDialogFragment().apply {
            setTitle("激励金领取")
            this.pickAmt = yuan2formatYuan(withdrawAmount)
            setOnConfirmListener {
                this.dismiss()
                gotoMessageCodeVerify(withdrawAmount)
            }
        }
        mConfirmDialogFragment.show(this)
    }

    /**
     * Every tracked outcome of the check uses this method, so all events share the same
     * cash_out_type value. isRisked is stored as the strings 是 or 否 (yes or no).
     */
    private fun trackRiskEvent(isRisked: Boolean, riskControlType: String) {
        "balanceCashControl".trackEvent {
            put("is_risked", if (isRisked) "是" else "否")
            put("risk_control_type", riskControlType)
            put("cash_out_type", "激励金领取")
        }
    }

    /**
     * 根据用户信息更新页面：
     * 未绑定公众号时显示绑定按钮，已绑定时显示微信昵称
     */
    private fun updateByAppUserInfo() {
        // 如果没绑定公众号，需要让他先绑定
        val appUserInfo = getAppUserInfoOrEmpty()
        // Unbound shows the bind button and hides the nickname row. Bound does the reverse and
        // fills in mWxName, which is empty until the WeChat info query answers.
        if (!appUserInfo.isWxPubBind) {
            requireView().findViewById<TextView>(R.id.btnBindWx)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.layoutWxName)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.btnBindWx)?.let {
                // The handler is re-attached on every unbound redraw. Like the withdraw button, it
                // checks that the app is installed before offering authorization.
                it.onClick {
                    var launchIntent: Intent? = null
                    try {
                        launchIntent = requireContext().packageManager.getLaunchIntentForPackage(
                            "com.tencent.mm"
                        )
                    } catch (e: Exception) {
                    }
                    if (launchIntent == null) {
                        toast("请先安装微信")
                        return@onClick
                    }
                    // 去授权回传并更新页面
                    AskWxPubDialogFragment().apply {
                        // As in the withdraw path, returning from authorization refreshes user
                        // info in onResume.
                        this.onStarListener = {
                            resumeFromStar = true
                        }
                    }.also {
                        it.show(this)
                    }
                }
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.layoutWxName)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.btnBindWx)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvWxName)?.text = mWxName
        }
    }
}
