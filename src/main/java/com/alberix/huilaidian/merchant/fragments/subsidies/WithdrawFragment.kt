package com.alberix.huilaidian.merchant.fragments.subsidies

import android.view.View
import android.widget.EditText
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.elvishew.xlog.e_2
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.dialogs.AgreementRemindDialog
import com.alberix.huilaidian.merchant.dialogs.AskWxPubDialogFragment
import com.alberix.huilaidian.merchant.getAppUserInfoOrEmpty
import com.alberix.huilaidian.merchant.utils.ToolbarParams
import com.alberix.huilaidian.merchant.utils.hideSoftInputFromWindow
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.utils.popConfirmAndCancelDialog
import com.alberix.huilaidian.merchant.utils.popConfirmDialog
import com.alberix.huilaidian.merchant.utils.putUserAttachAttributes
import com.alberix.huilaidian.merchant.utils.show
import com.alberix.huilaidian.merchant.utils.onceFirstObserve
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.utils.yuan2formatYuan
import net.welvenia.android.uikit.button.UIKitCommonButton
import net.welvenia.android.uikit.toast
import org.json.JSONObject

class WithdrawFragment : Fragment() {
    private var resumeFromStar = false
    private var isSubScribe = false

    private inner class InitBtnWithdrawClick(private val isExpired: Boolean) : (View) -> Unit {
        override fun invoke(view: View) {

            val userInfo = getAppUserInfoOrEmpty()
            // Binding is checked before subscription, and both are checked before any server call,
            // so an unbound user never reaches the limit check.
            if (!userInfo.isWxPubBind()) {
                val dialog = AskWxPubDialogFragment()
                dialog.setStarListener(ResumeFromStarAction())
                dialog.show(this@WithdrawFragment)
                return
            }
            // Stops with a prompt while isSubScribe is false; the amount is not read on this path.
            if (!isSubScribe) {
                popConfirmAndCancelDialog(
                    reference = this@WithdrawFragment,
                    dialogMessage = "检测到当前用户关联微信未关注【示例服务平台】公众号，请关注后重试。",
                    cancelText = "去关注",
                    onCancelListener = subscribeAction()
                )
                return
            }

            val inputEdt = requireView().findViewById<EditText>(R.id.etWithdrawAmount)
            val inputStr = inputEdt?.text?.toString()
            val yuanAmount = yuan2formatYuan(inputStr, false)

            getViewModel().checkCashLimit(yuanAmount = yuanAmount)
                .onceFirstObserve(viewLifecycleOwner) { triple ->
                    val (errType, errMsg, riskMerchants) = triple
                    // Defaults to the server message, so the "300273" branch and unknown codes
                    // report errMsg as the cash-out risk type.
                    var eventRiskType = errMsg
                    when (errType) {
                        "RISK" -> {
                            popConfirmAndCancelDialog(
                                reference = this@WithdrawFragment,
                                dialogMessage = "检测到用户存在高风险商户，请先完成商户信息申诉",
                                cancelText = "查看",
                                onCancelListener = {
                                    if (riskMerchants.isNullOrEmpty()) {
                                        // Navigation still happens after this log and toast, with
                                        // a null or empty merchant array.
                                        e_2.o("风险用户，服务端未返回风险商户列表")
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
                            // Set whether or not the user taps "查看"; the risk-control event inside
                            // onCancel fires only on that tap.
                            eventRiskType = "风险商户"
                        }

                        "A0021" -> {
                            popConfirmAndCancelDialog(
                                reference = this@WithdrawFragment,
                                dialogTitle = "提现失败",
                                dialogMessage = errMsg,
                                confirmText = "查看提现说明",
                                onConfirmListener = {
                                    findNavController().navigate(R.id.action_withdrawFragment_to_cashLimitViewFragment)
                                }
                            )
                            // A0021 to A0023 share one risk-control label; only the cash-out event
                            // tells single, daily and monthly limits apart.
                            trackRiskEvent(true, "超提现额度")
                            eventRiskType = "单笔超额"
                        }

                        "A0022" -> {
                            popConfirmAndCancelDialog(
                                reference = this@WithdrawFragment,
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
                                reference = this@WithdrawFragment,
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
                            popConfirmDialog(this@WithdrawFragment, "提现失败", errMsg)
                            trackRiskEvent(true, "非提现时间")
                            eventRiskType = "不在受理时间段"
                        }
                        "A0026" -> {
                            popConfirmDialog(this@WithdrawFragment, "提现失败", errMsg)
                            trackRiskEvent(true, "功能关闭")
                            eventRiskType = "功能关闭"
                        }
                        "A0027" -> {
                            popConfirmDialog(this@WithdrawFragment, "提现失败", errMsg)
                            // Same labels as A0024, so the two codes cannot be told apart in
                            // tracking.
                            trackRiskEvent(true, "非提现时间")
                            eventRiskType = "不在受理时间段"
                        }
                        "YE029" -> {
                            // A fixed message is shown here instead of errMsg.
                            popConfirmDialog(
                                this@WithdrawFragment,
                                "提现失败",
                                "您当天的提现次数已用尽，请次日重试"
                            )

                            trackRiskEvent(true, "笔数限制")
                            eventRiskType = "笔数限制"
                        }

                        else -> {
                            // isExpired is tested before the specific codes, so an expired
                            // merchant goes to the fail page even when errType is empty and the
                            // checks passed.
                            if (isExpired) {
                                val btnWithdraw = requireView().findViewById<UIKitCommonButton>(
                                    R.id.btnWithdraw
                                )
                                btnWithdraw.hideSoftInputFromWindow()
                                findNavController().navigate(R.id.action_withdrawFragment_to_withdrawFailFragment)
                                trackRiskEvent(true, "商户待完善")
                                eventRiskType = "商户待完善"
                            } else if (errType == "300273") {
                                popConfirmDialog(this@WithdrawFragment, "提现失败", "用户已被冻结，无法提现")
                                trackRiskEvent(true, "用户黑名单")
                            } else if (errType.isEmpty()) {
                                // An empty errType means the limit check passed, so the
                                // confirmation dialog is shown.
                                showSureDialog()
                                trackRiskEvent(false, "")
                                eventRiskType = ""
                            } else {
                                popConfirmDialog(this@WithdrawFragment, "提现失败", errMsg)
                            }
                        }
                    }

                    // The balance cash-out event is sent only when errType is non-empty, so the
                    // passing path reports only the risk-control event.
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
        trackEvent(EVENT_ID_RISK_CONTROL, RiskEventParams(isRisked, riskControlType))

    }

    private class RiskEventParams(
        private val isRisked: Boolean, private val riskControlType: String
    ) : (JSONObject) -> Unit {
        override fun invoke(params: JSONObject) {
            // The flag is sent as the strings "是" or "否", not as a JSON boolean.
            params.put("is_risked", if (isRisked) "是" else "否")
            params.put("risk_control_type", riskControlType)
            // Every risk-control event from this screen is tagged as a balance withdrawal.
            params.put("cash_out_type", "余额提现")
        }

    }

    private inner class ToolbarInit : (ToolbarParams) -> Unit {
        override fun invoke(params: ToolbarParams) {
            params.title = getString(R.string.comm_balance_withdraw)
            params.rightActionText = "提现说明"
            // Opens the same cash-limit page as the confirm buttons in the A0021 to A0023 dialogs.
            params.rightActionListener = {
                findNavController().navigate(R.id.action_withdrawFragment_to_cashLimitViewFragment)
            }
        }
    }

    //显现弹框，提示用户是否确认交易
    private fun showSureDialog() {
        // 确认交易： 1. 展示弹框，提示用户是否确认交易
        val dialog = WithdrawConfirmDialogFragment()
        val tmpViewMrdel = getViewModel()
        val minGategory = tmpViewMrdel.getBalanCategory()
        // The category must be set before showInit so the dialog has it when it is built.
        dialog.categoryInfo = minGategory

        val amountEdt = requireView().findViewById<EditText>(R.id.etWithdrawAmount)
        val inputStr = amountEdt?.text?.toString()
        // The field is read again when the dialog opens, so the confirmed amount is whatever the
        // field holds at that moment.
        val yuanStr = yuan2formatYuan(inputStr, true)
        dialog.showInit(this@WithdrawFragment, yuanStr, SureDialogConfirm(dialog, yuanStr))

    }

    private inner class SureDialogConfirm(
        private val dialog: WithdrawConfirmDialogFragment, private val yuanStr: String
    ) : (() -> Unit) {
        override fun invoke() {
            // Dismissed first so the dialog is gone before code verification starts.
            dialog.dismiss()
            gotoMessageCodeVerify(yuanStr)
        }
    }

    private inner class ResumeFromStarAction : () -> Unit {
        override fun invoke() {
            // Only records that the user picked the star option in the bind dialog.
            resumeFromStar = true
        }

    }

    private class AgreementResultListener(private val dialog: AgreementRemindDialog) : (Boolean) -> Unit {
        override fun invoke(agreed: Boolean) {
            // mmkv() may return null; the choice is then not stored, but a refusal still pops the
            // screen.
            mmkv()?.edit {
                putUserAttachAttributes("withdraw_agreement", agreed)
            }
            if (!agreed) {
                // Refusing the agreement leaves the screen through the dialog's own nav
                // controller.
                dialog.findNavController().popBackStack()
            }
        }
    }

}
