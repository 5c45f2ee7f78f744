/*
 * Runs the balance-withdrawal screen: it shows the withdrawable balance, fees and notes, limits
 * the typed amount, and sends a valid request on to SMS-code verification. On creation the view
 * models are asked for balance data, WeChat binding state and the merchant list, and their
 * observers fill the private fields that the button, text watcher and fee helpers read. A tap on
 * withdraw passes three gates in order: the official-account binding, the subscription flag, then
 * a server cash-limit check. The check result picks either a failure dialog with analytics events
 * or the confirm dialog that leads to verification. The merchant-list observer must run before the
 * button has any click listener, because only it calls initBtnWithdraw.
 */
package com.alberix.huilaidian.merchant.fragments.subsidies

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.content.edit
import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.balance.BalanceUserInfo
import com.alberix.huilaidian.merchant.apiservice.balance.WithdrawReqBody
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.contract.navGraphViewModels
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.dialogs.AgreementRemindDialog
import com.alberix.huilaidian.merchant.dialogs.AskWxPubDialogFragment
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.getAppUserInfoOrEmpty
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.setAppUserInfo
import com.alberix.huilaidian.merchant.utils.ToolbarParams
import com.alberix.huilaidian.merchant.utils.getLastPage
import com.alberix.huilaidian.merchant.utils.hideSoftInputFromWindow
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.utils.onceFirstObserve
import com.alberix.huilaidian.merchant.utils.onceLastObserve
import com.alberix.huilaidian.merchant.utils.popConfirmAndCancelDialog
import com.alberix.huilaidian.merchant.utils.popConfirmDialog
import com.alberix.huilaidian.merchant.utils.putUserAttachAttributes
import com.alberix.huilaidian.merchant.utils.show
import com.alberix.huilaidian.merchant.utils.textChangeWatcher
import com.alberix.huilaidian.merchant.utils.toCalendar
import com.alberix.huilaidian.merchant.utils.toDoubleYuan
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.utils.yuan2UpYuan
import com.alberix.huilaidian.merchant.utils.yuan2fen
import com.alberix.huilaidian.merchant.utils.yuan2formatYuan
import com.alberix.huilaidian.merchant.viewmodels.MainViewModel
import com.alberix.huilaidian.merchant.viewmodels.TADataShareViewModel
import com.alberix.huilaidian.merchant.viewmodels.UserViewModel
import com.alberix.huilaidian.merchant.viewmodels.WithdrawViewModel
import com.elvishew.xlog.XLog
import com.google.gson.Gson
import net.welvenia.android.uikit.button.UIKitCommonButton
import net.welvenia.android.uikit.toast
import org.json.JSONObject
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Calendar
import kotlin.properties.Delegates
import kotlinx.android.synthetic.main.fragment_withdraw.*

/** 风控埋点事件 */
const val EVENT_ID_RISK_CONTROL = "balanceCashControl"

/** 提现页里的按钮动作共用的页面引用 */
internal class WithdrawClickHandler(val fragment: WithdrawFragment)

/** 从关注公众号弹框返回后重新查询用户信息 */
internal class WithdrawFragmentStarListener(private val fragment: WithdrawFragment) : () -> Unit {
    /**
     * Only raises the flag; onResume reads it to query the user again after the user comes back
     * from the follow flow.
     */
    override fun invoke() {
        fragment.resumeFromStar = true
    }
}

/**
 * Several fields here start empty or null and are filled only by LiveData observers, so every
 * handler that reads them must allow for data that has not arrived yet.
 */
class WithdrawFragment : BaseFragment() {

    /**
     * WeChat nickname from getWxInfo. It is shown in tvWxName and sent as wxNickName in the
     * withdraw request, and it stays empty until that query answers.
     */
    private var mWxName: String = ""
    /**
     * Passed unchanged to the message-code page, so it is null when the zombie-merchant observer
     * has not emitted before the user confirms.
     */
    private var zombieMrchBean: ZombieMrchBean? = null
    private var mBalanceUserInfo: BalanceUserInfo? = null

    private val viewModel: WithdrawViewModel by fragmentViewModels()
    private val mainViewModel: MainViewModel by navGraphViewModels(R.id.main_graph)
    private val sharedViewModel: TADataShareViewModel by navGraphViewModels(R.id.subsidies_graph)
    private val userViewModel: UserViewModel by fragmentViewModels()

    /**
     * Set by the star listeners and read then cleared in onResume, so each return from the follow
     * dialog causes at most one extra user query.
     */
    internal var resumeFromStar = false
    /**
     * Stays false until getWxInfo emits, so a tap before that answer arrives always gets the
     * follow prompt.
     */
    private var isSubScribe = false
    /**
     * Throws IllegalStateException if read before it is assigned. updateByBalanceUserInfo assigns
     * it in onViewCreated before any listener that calls withdrawEnable is attached.
     */
    private var mMinAmt: Double by Delegates.notNull()

    companion object {
        // Used as the fallback minimum when the server sends no cash limit, and as the threshold
        // above which the minimum-amount note is listed.
        const val MIN_WITHDRAW_AMT = 0.01
    }

    /**
     * Captures the expiry state of one merchant-list emission. A new instance replaces the click
     * listener on each emission, so the check always uses the latest state.
     */
    private inner class InitBtnWithdrawClick(private val isExpired: Boolean) : (View) -> Unit {
        override fun invoke(view: View) {

            // Binding comes first: with no binding the follow dialog opens and its star listener
            // makes onResume query the user again.
            val userInfo = getAppUserInfoOrEmpty()
            if (!userInfo.isWxPubBind) {
                val dialog = AskWxPubDialogFragment()
                dialog.onStarListener = ResumeFromStarAction()
                dialog.show(this@WithdrawFragment)
                return
            }
            // Reached only when bound. The cancel button carries the subscribe action, so the
            // "去关注" choice opens the follow flow.
            if (!isSubScribe) {
                popConfirmAndCancelDialog(
                    dialogMessage = "检测到当前用户关联微信未关注【示例服务平台】公众号，请关注后重试。",
                    cancelText = "去关注",
                    onCancelListener = subscribeAction()
                )
                return
            }

            val inputEdt = requireView().findViewById<EditText>(R.id.etWithdrawAmount)
            val inputStr = inputEdt?.text?.toString()
            // The amount is formatted before the server check, so the limit is tested against the
            // same value the confirm dialog will show.
            val yuanAmount = yuan2formatYuan(inputStr, false)

            viewModel.checkCashLimit(cashAmt = yuanAmount)
                .onceFirstObserve(viewLifecycleOwner) { triple ->
                    val (errType, errMsg, riskMerchants) = triple
                    // Defaults to the server message. Branches that set no reason of their own
                    // (the frozen-user code and unknown codes) report errMsg as the fail reason.
                    var eventRiskType = errMsg
                    when (errType) {
                        "RISK" -> {
                            // Both the risk event and the navigation to the risk-fail page happen
                            // only when "查看" (the cancel button) is tapped. The fail reason is set
                            // at once, whatever the user picks.
                            popConfirmAndCancelDialog(
                                dialogMessage = "检测到用户存在高风险商户，请先完成商户信息申诉",
                                cancelText = "查看",
                                onCancelListener = {
                                    if (riskMerchants.isNullOrEmpty()) {
                                        XLog.w("风险用户，服务端未返回风险商户列表")
                                        toast("风险用户，服务端未返回风险商户列表")
                                    }
                                    trackRiskEvent(true, "风险商户")
                                    val arg =
                                        WithdrawRiskFailFragmentArgs(riskMerchants?.toTypedArray())
                                    findNavController().navigate(
                                        R.id.action_withdrawFragment_to_withdrawRiskFailFragment, arg.toBundle()
                                    )
                                }
                            )
                            // Set outside the dialog callback, so the cash-out failure event below
                            // reports the risk reason even if the user dismisses the dialog.
                            eventRiskType = "风险商户"
                        }

                        "A0021" -> {
                            // A0021, A0022 and A0023 share one dialog with a link to the
                            // withdrawal notes. They differ only in the fail reason: single, daily
                            // or monthly limit.
                            popConfirmAndCancelDialog(
                                dialogTitle = "提现失败",
                                dialogMessage = errMsg,
                                confirmText = "查看提现说明",
                                onConfirmListener = {
                                    findNavController().navigate(R.id.action_withdrawFragment_to_cashLimitViewFragment)
                                }
                            )
                            trackRiskEvent(true, "超提现额度")
                            eventRiskType = "单笔超额"
                        }

                        "A0022" -> {
                            popConfirmAndCancelDialog(
                                dialogTitle = "提现失败",
                                dialogMessage = errMsg,
                                confirmText = "查看提现说明",
                                onConfirmListener = {
                                    findNavController().navigate(R.id.action_withdrawFragment_to_cashLimitViewFragment)
                                })
                            trackRiskEvent(true, "超提现额度")
                            eventRiskType = "日超额"
                        }

                        "A0023" -> {
                            popConfirmAndCancelDialog(
                                dialogTitle = "提现失败",
                                dialogMessage = errMsg,
                                confirmText = "查看提现说明",
                                onConfirmListener = {
                                    findNavController().navigate(R.id.action_withdrawFragment_to_cashLimitViewFragment)
                                })
                            trackRiskEvent(true, "超提现额度")
                            eventRiskType = "月超额"
                        }
                        "A0024" -> {
                            // A0024 and A0027 are handled the same way and both report the
                            // outside-accepted-hours reason.
                            popConfirmDialog("提现失败", errMsg)
                            trackRiskEvent(true, "非提现时间")
                            eventRiskType = "不在受理时间段"
                        }
                        "A0026" -> {
                            popConfirmDialog("提现失败", errMsg)
                            trackRiskEvent(true, "功能关闭")
                            eventRiskType = "功能关闭"
                        }
                        "A0027" -> {
                            popConfirmDialog("提现失败", errMsg)
                            trackRiskEvent(true, "非提现时间")
                            eventRiskType = "不在受理时间段"
                        }
                        "YE029" -> {
                            // YE029 shows a fixed message and ignores errMsg.
                            popConfirmDialog(
                                "提现失败",
                                "您当天的提现次数已用尽，请次日重试"
                            )

                            trackRiskEvent(true, "笔数限制")
                            eventRiskType = "笔数限制"
                        }

                        else -> {
                            // Expiry is checked before the remaining codes. An expired account
                            // therefore goes to the fail page even when errType is empty, and
                            // because errType is empty no cash-out failure event follows.
                            if (isExpired) {
                                val btnWithdraw = requireView().findViewById<UIKitCommonButton>(
                                    R.id.btnWithdraw
                                )
                                // Hides the keyboard before leaving the page.
                                btnWithdraw.hideSoftInputFromWindow()
                                findNavController().navigate(R.id.action_withdrawFragment_to_withdrawFailFragment)
                                trackRiskEvent(true, "商户待完善")
                                eventRiskType = "商户待完善"
                            } else if (errType == "300273") {
                                popConfirmDialog("提现失败", "用户已被冻结，无法提现")
                                trackRiskEvent(true, "用户黑名单")
                            } else if (errType.isEmpty()) {
                                showSureDialog()
                                trackRiskEvent(false, "")
                                eventRiskType = ""
                            } else {
                                popConfirmDialog("提现失败", errMsg)
                            }
                        }
                    }

                    // Success and the expired path with an empty code send no cash-out event.
                    // Every non-empty code sends one with the reason chosen above.
                    if (errType.isNotEmpty()) {
                        trackEvent(
                            "balanceCashOutEvent", cashOutParams(eventRiskType)
                        )
                    }
                }
        }

    }

    //跟踪风控事件
    private fun trackRiskEvent(isRisked: Boolean, riskControlType: String) {
        // Every risk event is tagged with the balance cash-out type through RiskEventParams.
        trackEvent(EVENT_ID_RISK_CONTROL, RiskEventParams(isRisked, riskControlType))

    }

    private class RiskEventParams(
        private val isRisked: Boolean, private val riskControlType: String
    ) : (JSONObject) -> Unit {
        override fun invoke(params: JSONObject) {
            // The server side gets the flag as the strings "是" and "否", not as a boolean.
            params.put("is_risked", if (isRisked) "是" else "否")
            params.put("risk_control_type", riskControlType)
            params.put("cash_out_type", "余额提现")
        }

    }

    private inner class ToolbarInit : (ToolbarParams) -> Unit {
        override fun invoke(params: ToolbarParams) {
            params.title = getString(R.string.comm_balance_withdraw)
            params.rightActionText = "提现说明"
            // Opens the same cash-limit notes page as the limit-failure dialogs.
            params.rightActionListener = {
                findNavController().navigate(R.id.action_withdrawFragment_to_cashLimitViewFragment)
            }
        }
    }

    private inner class SureDialogConfirm(
        private val dialog: WithdrawConfirmDialogFragment, private val yuanStr: String
    ) : (() -> Unit) {
        override fun invoke() {
            // Dismisses first, then navigates, so the dialog is not left above the verification
            // page.
            dialog.dismiss()
            gotoMessageCodeVerify(yuanStr)
        }
    }

    private inner class ResumeFromStarAction : () -> Unit {
        override fun invoke() {
            resumeFromStar = true
        }

    }

    private class AgreementResultListener(private val dialog: AgreementRemindDialog) : (Boolean) -> Unit {
        override fun invoke(agreed: Boolean) {
            // Stores the choice whether the user agreed or declined. Declining also pops the
            // withdraw page through the dialog's own NavController.
            mmkv()?.edit {
                putUserAttachAttributes("withdraw_agreement", agreed)
            }
            if (!agreed) {
                dialog.findNavController().popBackStack()
            }
        }
    }

    private fun subscribeAction() = WechatLaunchAction(WithdrawClickHandler(this))

    /**
     * The receiver lambda reads the input and balance when trackEvent applies it, not when the
     * lambda is built.
     */
    private fun cashOutParams(failReason: String): JSONObject.() -> Unit = {
        put("cash_out_amount", etWithdrawAmount.text.toString().toDoubleYuan())
        put("remaining_amount", mBalanceUserInfo?.balance.toDoubleYuan())
        put("action_result", "提现失败")
        put("fail_reason", failReason)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Balance data is requested on every creation. WeChat info is queried right away only if
        // already bound; otherwise the user query's observer queries it once binding is confirmed.
        viewModel.getBalanceUserInfo()
        if (getAppUserInfoOrEmpty().isWxPubBind) {
            viewModel.queryWxInfo()
        } else {
            userViewModel.queryUserInfo()
        }
    }

    override fun onResume() {
        super.onResume()
        // The query runs only once after the follow flow. The flag is cleared on every resume, so
        // a plain resume does nothing.
        if (resumeFromStar) {
            userViewModel.queryUserInfo()
        }
        resumeFromStar = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar?.init(p = ToolbarInit())

        // mBalanceUserInfo is set only by the observer registered below, so a freshly created
        // fragment reports a balance of 0.0 here.
        trackEvent("balanceCashOutView") {
            put("source_page", getLastPage())
            put("balance_account", mBalanceUserInfo?.balance?.toDoubleOrNull() ?: 0.0)
        }

        // Must run before the watcher and editor listeners, because it assigns mMinAmt, which
        // withdrawEnable reads.
        updateByBalanceUserInfo()

        // Setting the text runs the watcher, which updates the fee and the button state.
        btnWithdrawAll.onClick { etWithdrawAmount.setText(yuan2formatYuan(mBalanceUserInfo?.balance)) }

        etWithdrawAmount.addTextChangedListener(textChangeWatcher { text ->
            // 最多保留两位小数
            val bef = text?.toString() ?: ""
            // Counts the digits after the last dot. For example, "1.234" has its dot at index 1,
            // so aft = 5 - 1 - 1 = 3, and the character at index 4 is deleted to leave "1.23".
            val aft = bef.lastIndexOf('.').let { if (it < 0) 0 else bef.length - it - 1 }
            if (aft > 2) text?.delete(bef.lastIndexOf('.') + 3, bef.lastIndexOf('.') + 4)

            var userInputYuan = text.toString().toDoubleYuan()
            var limitInputYuan = mBalanceUserInfo?.balance.toDoubleYuan()

            // 限制最大提现金额
            if (userInputYuan > limitInputYuan) {
                val formatStr = yuan2formatYuan(mBalanceUserInfo?.balance)
                etWithdrawAmount.setText(formatStr)
                etWithdrawAmount.setSelection(formatStr.length)
                userInputYuan = limitInputYuan
            }

            // The fee depends on the typed amount, so it is recalculated on every edit.
            updateHandingFee()

            val enable = withdrawEnable(userInputYuan)
            // Kept in the view model so that updateByBalanceUserInfo can restore the button state
            // when balance data arrives again.
            viewModel.setEnabled(enable)
            btnWithdraw.isEnabled = enable
        })

        etWithdrawAmount.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val edt = etWithdrawAmount?.text?.toString()
                // Done submits only when the amount meets the minimum; otherwise it just closes
                // the keyboard.
                if (withdrawEnable(edt.toDoubleYuan())) {
                    btnWithdraw.performClick()
                } else {
                    (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                        ?.hideSoftInputFromWindow(etWithdrawAmount.windowToken, 0)
                }
            }
            // Returns true for every action, so the editor never passes the event on.
            true
        }

        viewModel.getUserMessage().observe(viewLifecycleOwner) {
            mBalanceUserInfo = it
            updateByBalanceUserInfo()
        }

        userViewModel.getUserInfo().onceLastObserve(viewLifecycleOwner) {
            // Refreshes the app-wide user record before the views are redrawn from it. The WeChat
            // query follows only if the refreshed record is bound.
            runOnApp().updateAppUserInfo(it)
            updateByAppUserInfo()
            if (getAppUserInfoOrEmpty().isWxPubBind) {
                viewModel.queryWxInfo()
            }
        }

        viewModel.getWxInfo().onceLastObserve(viewLifecycleOwner) { (isBind, nickName, subscribe) ->
            isSubScribe = subscribe
            mWxName = nickName
            // Copies the binding state from the WeChat query into the stored app user info, so the
            // next tap's binding gate uses it.
            setAppUserInfo(getAppUserInfo()?.apply { isWxPubBind = isBind })
            updateByAppUserInfo()
        }

        // Draws the binding views at once from stored user info, before either query answers.
        updateByAppUserInfo()

        // 僵尸商户
        viewModel.getZombieMrchBean().observe(viewLifecycleOwner) {
            zombieMrchBean = it
        }

        // The merchant list is queried each time the view is created. Its observer is the only
        // place that installs the withdraw click listener.
        mainViewModel.queryMrchList()
        mainViewModel.mrchInfoList.observe(viewLifecycleOwner) {
            val lastMrchBean = mainViewModel.prevMrchPair?.second
            val mercLimitMinTime = lastMrchBean?.mercLimitTime
            val complementMrchCount = mainViewModel.currentIndex
            // Expired means the limit date of the previous merchant pair is today or earlier. A
            // missing date is never expired.
            val isExpired = if (mercLimitMinTime.isNullOrEmpty()) false else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
                    LocalDate.parse(mercLimitMinTime, formatter).compareTo(LocalDate.now()) <= 0
                } else {
                    // Below API 26 the date is parsed through toCalendar. A null parse result
                    // counts as not expired.
                    val calendar = mercLimitMinTime.toCalendar("yyyy-MM-dd")
                    calendar != null && calendar <= Calendar.getInstance()
                }
            }
            XLog.d("商户限制最小时间==$mercLimitMinTime, 是否过期==$isExpired, 待完善商户数==$complementMrchCount")
            updatePromptInfo(mercLimitMinTime, isExpired, complementMrchCount)
            // Each emission replaces the click listener. When expired, a click that passes the limit
            // check leads to the fail page.
            initBtnWithdraw(isExpired)
        }

        // Shown on every view creation until a stored true agreement is found for the current
        // user.
        showAgreementDialog()
    }

    override fun layoutResId() = R.layout.fragment_withdraw

    /**
     * Handling fee equals the fixed charge plus the service fee, added as BigDecimal and passed
     * through yuan2UpYuan. Missing values count as 0.
     */
    private fun getHandFee(format: Boolean = false) = yuan2UpYuan((mBalanceUserInfo?.chargeAmt?.toDoubleYuan() ?: 0.0).toBigDecimal() + getServeFee().toDoubleYuan().toBigDecimal(), useComma = format)

    /**
     * Service fee equals the typed amount times serviceRate. For example, 100 × 0.006 = 0.6 before
     * yuan2UpYuan. An empty field counts as 0.00.
     */
    private fun getServeFee(): String = yuan2UpYuan(etWithdrawAmount.text.let { if (it.isNotEmpty()) etWithdrawAmount.text.toString() else "0.00" }.toDoubleYuan().toBigDecimal() * (mBalanceUserInfo?.serviceRate?.toDoubleYuan() ?: 0.0).toBigDecimal())

    /**
     * Only the lower bound is checked here; the text watcher already limits the upper bound to the
     * balance.
     */
    private fun withdrawEnable(amount: Double): Boolean {
        return amount >= mMinAmt
    }

    private fun isEnoughBalance(amount: Double): Boolean {
        val balanceBalance = mBalanceUserInfo?.balance.toDoubleYuan()
        val serveFee = getHandFee().toDoubleYuan()
        // Checks the balance after both amount and fee. If that is not positive and the amount
        // exceeds the fee, the fee is treated as taken from the amount. For example, balance 100,
        // amount 100, fee 0.6 gives -0.6, then 100 - 99.4 = 0.6, so the check passes.
        return (balanceBalance - amount - serveFee).run { if (this <= 0 && amount > serveFee) balanceBalance - (amount - serveFee) else this } >= 0
    }

    private fun initBtnWithdraw(isExpired: Boolean) {
        // Replaces any listener installed by an earlier merchant-list emission.
        btnWithdraw.onClick(InitBtnWithdrawClick(isExpired))
    }

    private fun gotoMessageCodeVerify(withdrawAmtStr: String) {
        val msgCodeReqBody = WithdrawReqBody().apply {
            // The amount, charge and service fee are converted from yuan strings to fen for the
            // request. A missing charge is sent as "0.0" yuan.
            cashAmt = yuan2fen(withdrawAmtStr)
            chargeAmt = yuan2fen(mBalanceUserInfo?.chargeAmt ?: "0.0")
            wxNickName = mWxName
            serviceFee = yuan2fen(getServeFee())
        }
        findNavController()
            .navigate(
                R.id.action_withdrawFragment_to_messageCodeFragment,
                MessageCodeFragmentArgs(
                    msgCodeReqBody,
                    zombieMrchBean,
                    "1"
                ).toBundle()
            )
    }

    private fun showSureDialog() {
        // The balance check uses the raw parsed amount, while the dialog and the request use the
        // formatted string.
        val withdrawAmount = etWithdrawAmount.text.toString().toDoubleYuan()
        if (isEnoughBalance(withdrawAmount)) {
            val withdrawAmountStr = yuan2formatYuan(etWithdrawAmount?.text?.toString())

            WithdrawConfirmDialogFragment().apply {
                pickAmt = withdrawAmountStr
                setOnConfirmListener(SureDialogConfirm(this, withdrawAmountStr))
            }.show(this)
        } else popConfirmDialog(dialogMessage = "余额不足，无法提现")
    }

    /**
     * The prompt shows only with a limit date and at least one merchant to complete. Before expiry
     * it warns about the deadline; after expiry it says withdrawal is blocked.
     */
    private fun updatePromptInfo(mercLimitMinTime: String?, isExpired: Boolean, supplementMrchCount: Int) {
        if (mercLimitMinTime.isNullOrEmpty()) {
            prompt_info.visibility = View.GONE
            return
        }
        if (supplementMrchCount > 0) {
            prompt_info.visibility = View.VISIBLE
            val sb = StringBuilder()
            if (!isExpired) {
                sb.append("根据《云帆商家助手商户整改方案》，请于$mercLimitMinTime"+ "前完善商户信息，")
                sb.append("逾期将无法提现，请及时处理，如带来不便，敬请谅解。")
            } else {
                sb.append( "当前账户存在未完善信息的商户，无法进行提现，请前往完善。")
            }
            prompt_info.text = sb.toString()
            return
        }
        prompt_info.visibility = View.GONE
    }

    private fun updateByAppUserInfo() {
        // Binding shows the stored nickname; no binding shows the bind button, whose click
        // listener is installed again on every call.
        if (getAppUserInfoOrEmpty().isWxPubBind) {
            tvWxName.visibility = View.VISIBLE
            btnBindWx.visibility = View.GONE

            tvWxName.text = mWxName
        } else {
            tvWxName.visibility = View.GONE
            btnBindWx.visibility = View.VISIBLE

            btnBindWx.onClick(WithdrawFragmentUpdateByAppUserInfo1(this))
        }
    }

    private fun updateHandingFee() {
        val handFee = getHandFee()
        tvHandingFee.text = "¥$handFee"
    }


    private fun updateByBalanceUserInfo() {
        var prosId = 1

        //最小提现金额
        mMinAmt = mBalanceUserInfo?.cashLimitAmt.toDoubleYuan(MIN_WITHDRAW_AMT)

        tvTotalBalance.text = "可用提现余额¥${yuan2formatYuan(mBalanceUserInfo?.balance)}"

        updateHandingFee()

        // The button keeps the enabled state from the last edit, not a fresh check against the new
        // minimum.
        btnWithdraw.isEnabled = viewModel.isEnabled()

        val preserveYuan = mBalanceUserInfo?.preserveBalance.toDoubleYuan()
        // Published through the subsidies-graph view model for other pages in that graph to read.
        sharedViewModel.sharedDoubleFirst = preserveYuan

        val chargeYuan = mBalanceUserInfo?.chargeAmt?.toDoubleOrNull() ?: 0.0
        sharedViewModel.sharedDoubleSecond = chargeYuan

        tvProtocol.text = StringBuilder().apply {
            append("注：\n")
            // The counter numbers only the notes that appear. For example, minimum 10 and reserve
            // 0 give 1 for the minimum, then 2 and 3 for the fixed notes.
            if ((mMinAmt) > MIN_WITHDRAW_AMT) append("${prosId++}. ").append(getString(R.string.withdraw_protocol_minlimit, mMinAmt)).append("\n")
            if (preserveYuan > 0) append("${prosId++}. ").append(getString(R.string.withdraw_protocol_preserve, preserveYuan)).append("\n")
            append("${prosId++}. ").append(getString(R.string.withdraw_protocol_other1)).append("\n")
            append("${prosId++}. ").append(getString(R.string.withdraw_protocol_other2))
        }.toString()
    }

    private fun showAgreementDialog() {
        // The flag is stored per user as a JSON boolean. A missing key, a parse failure or a null
        // result all count as not agreed.
        val agreed = mmkv()?.getString("${getAppUserInfoOrEmpty().usrNo}&withdraw_agreement", null)?.let {
            try {
                Gson().fromJson(it, Boolean::class.java)
            } catch (e: Exception) {
                null
            }
        } ?: false
        if (!agreed) {
            AgreementRemindDialog().apply {
                setDescTexts(TextSegment("为了遵守国家法律法规及监管规定，并继续为您提供余额补贴提现服务，请您仔细阅读"),
                    TextSegment("《云帆商家助手余额补贴提现协议》", clickable = true, url = "https://static.example/app-resources/merchant/protocols.subsidiesWithdraw.html"),
                    TextSegment("并遵守本协议。\n\n如您同意，请点击“同意”开始接受我们的服务"))
                // Only one button label is set here. AgreementResultListener receives the choice
                // and closes the page if the user declines.
                setButtons("我再想想", listener = AgreementResultListener(this))
            }.show(this)
        }
    }
}
