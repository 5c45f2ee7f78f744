/*
 * Collects a phone number and an SMS verification code before it submits the withdrawal body
 * passed in through navigation arguments. When zombieMrchBean marks the merchant, it also collects
 * the settlement card number. onViewCreated reads the arguments and wires text watchers that
 * enable the get-code and commit buttons only when the inputs are complete. Its click handlers
 * call MessageCodeViewModel. withdrawRspEvent triggers a refresh flag in another graph and then
 * the result screen, cashRspEvent records analytics only, and onCodeError routes failures to one
 * of two screens.
 */
package com.alberix.huilaidian.merchant.fragments.subsidies

import android.os.Bundle
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.apiservice.balance.WithdrawReqBody
import com.alberix.huilaidian.merchant.apiservice.balance.WithdrawRsp
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.cardTextChangeWatcher
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.isMobile
import com.alberix.huilaidian.merchant.utils.onceFirstObserve
import com.alberix.huilaidian.merchant.utils.popConfirmDialog
import com.alberix.huilaidian.merchant.utils.textChangeWatcher
import com.alberix.huilaidian.merchant.utils.timeDown
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.viewmodels.DevBalanceViewModel
import com.alberix.huilaidian.merchant.viewmodels.MessageCodeViewModel
import com.alberix.huilaidian.merchant.viewmodels.SubsidiesRefreshViewModel
import com.alberix.huilaidian.merchant.viewmodels.TADataShareViewModel
import kotlinx.android.synthetic.main.fragment_message_code.*
import net.welvenia.android.uikit.toast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MessageCodeFragment : BaseFragment() {

    companion object {
        /**
         * Length of the resend lockout passed to timeDown after a code is sent successfully.
         */
        private const val COUNTDOWN_SECONDS = 60
        /**
         * Gives a 17-digit string: four digits of year, then two each for month, day, hour, minute
         * and second, then three for milliseconds. It is used as cashFlowNo.
         */
        private val flowNoFormat = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ENGLISH)
    }

    /**
     * Scoped to this fragment's own store; it issues the code and withdrawal requests and emits
     * the result events observed below.
     */
    val viewModel: MessageCodeViewModel by createViewModelLazy(MessageCodeViewModel::class, {
        viewModelStore
    }, null)

    /**
     * Lazy because the nav controller is only reachable once the fragment is attached;
     * getBackStackEntry throws if withdraw_code_graph is not on the back stack.
     */
    private val withdrawCodeGraphEntry by lazy {
        findNavController().getBackStackEntry(R.id.withdraw_code_graph)
    }

    /**
     * A second MessageCodeViewModel instance, held by the withdraw_code_graph entry rather than by
     * this fragment, so it outlives this fragment's view and is shared with anything requesting
     * the same class from that entry.
     */
    private val sharedViewModel by createViewModelLazy(MessageCodeViewModel::class, {
        withdrawCodeGraphEntry.viewModelStore
    }, {
        withdrawCodeGraphEntry.defaultViewModelProviderFactory
    })

    /**
     * Kept so onDestroy can detach the same watcher instances that were added to the two fields.
     */
    private var mPhoneNoChangeWatcher: TextWatcher? = null
    private var mMsgCodeChangeWatcher: TextWatcher? = null
    private var reqBody: WithdrawReqBody? = null
    private var zombieMrchBean: ZombieMrchBean? = null
    /**
     * "1" means a user balance withdrawal (see isUserBalanceWithdraw); any other value takes the
     * dev balance path. It is overwritten from the arguments in onViewCreated.
     */
    private var withdrawType = "1"
    /**
     * True only when zombieMrchBean reports isZombieMrch; it gates the card row, the commit-button
     * card condition and the card checks on both clicks.
     */
    private var isCheckCard = false

    /**
     * Only tests that the field is non-empty once spaces are removed, e.g. "6222 0200" becomes
     * "62220200". Matching against the card on file is left to isCheckCardSuccess at click time.
     */
    private fun checkInputBankCard(): Boolean {
        if (isCheckCard) {
            return itemSettleBankNo?.text?.toString()?.replace(" ", "")?.isNotEmpty() == true
        }
        return true
    }

    /**
     * Runs before both requesting a code and committing. It toasts and returns false for an empty
     * card or one that differs from zombieMrchBean.bankCardNo after spaces are stripped.
     */
    fun isCheckCardSuccess(): Boolean {
        val bankNo = itemSettleBankNo.text.toString().replace(" ", "")
        if (isCheckCard && bankNo.isEmpty()) {
            toast("请输入商户结算卡")
            return false
        }
        // the entered card must match the settlement card on file
        if (isCheckCard && bankNo != zombieMrchBean?.bankCardNo) {
            toast("结算卡号不正确，请检查")
            return false
        }
        return true
    }

    fun isUserBalanceWithdraw(): Boolean {
        return withdrawType == "1"
    }

    /**
     * Phone length must be exactly 11; the format is checked by isMobile only on the get-code
     * click.
     */
    private fun notifyCommitBtn() {
        btnCommit.isEnabled = etPhoneNo.text.toString().length == 11
                && etMsgCode.text.toString().isNotEmpty()
                && checkInputBankCard()
    }

    private fun notifyMsgCodeBtn() {
        btnGetCode.isEnabled = etPhoneNo.text.toString().length == 11
    }

    override fun layoutResId(): Int {
        return R.layout.fragment_message_code
    }

    /**
     * Error code "300242" goes to the dedicated failure screen. Any other code goes to the result
     * screen with mResult false and a WithdrawRsp carrying the code and message.
     */
    override fun onCodeError(code: String, message: String) {
        if (code == "300242") {
            findNavController().navigate(R.id.action_messageCodeFragment_to_withdrawFailFragment)
        } else {
            findNavController().navigate(R.id.action_messageCodeFragment_to_withdrawResultFragment, bundleOf(
                "mResult" to false,
                "data" to WithdrawRsp().apply {
                    respCode = code
                    respMsg = message
                }
            ))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init {
            title = getString(R.string.comm_get_phone_message)
        }

        // The withdrawal body from the arguments is kept and mutated on every commit.
        val args = MessageCodeFragmentArgs.fromBundle(requireArguments())
        reqBody = args.withdrawParams
        zombieMrchBean = args.zombieMrchBean
        withdrawType = args.withdrawType
        // Stored in the graph-scoped instance so the type stays available beyond this fragment's
        // view.
        sharedViewModel.verifyType = withdrawType
        isCheckCard = zombieMrchBean?.isZombieMrch == true

        // Tags whether the card check applies and which withdrawal type this is.
        trackEvent("balanceCashValidate") {
            put("is_zombie_user", if (isCheckCard) "是" else "否")
            put("cash_out_type", if (isUserBalanceWithdraw()) "余额提现" else "激励金领取")
        }

        mPhoneNoChangeWatcher = textChangeWatcher { _ ->
            notifyCommitBtn()
            notifyMsgCodeBtn()
        }
        mMsgCodeChangeWatcher = textChangeWatcher { _ ->
            notifyCommitBtn()
        }

        // low-risk merchants have to confirm their settlement card number
        if (isCheckCard) {
            // The card field accepts only digits and spaces, up to 23 characters with spaces
            // counted.
            lineInputCard?.isVisible = true
            itemSettleBankNo?.addTextChangedListener(cardTextChangeWatcher { _, _ ->
                notifyCommitBtn()
            })
            // Shows the bank name and the last four digits of the stored card, e.g.
            // "6222020012345678" shows "5678"; a null bankCardNo leaves the brackets empty.
            tvCardTitle.text = "${zombieMrchBean?.bankCardName}(${zombieMrchBean?.bankCardNo?.run {
                substring(this.length - 4)
            }.orEmpty()})卡号验证"
            itemSettleBankNo?.setRawInputType(InputType.TYPE_CLASS_NUMBER)
            itemSettleBankNo?.setDigits("0123456789 ")
            itemSettleBankNo?.setMaxLength(23)
            // Shown each time the view is created while the card check applies.
            popConfirmDialog(null, HtmlCompat.fromHtml("经检测，<font color= '#ff6010'>${zombieMrchBean?.zombieMrchName}</font>为低风险商户，需进行结算卡安全校验", HtmlCompat.FROM_HTML_MODE_LEGACY))
        } else {
            lineInputCard?.isVisible = false
        }

        etPhoneNo.addTextChangedListener(mPhoneNoChangeWatcher)
        etMsgCode.addTextChangedListener(mMsgCodeChangeWatcher)

        // Prefilling the phone fires the phone watcher, so both buttons are updated right away.
        getAppUserInfo()?.apply {
            etPhoneNo.text = mobileNo
        }

        btnGetCode.onClick {
            if (!isCheckCardSuccess()) return@onClick
            val phoneNo = etPhoneNo.text.toString()
            if (!isMobile(phoneNo)) {
                toast("请输入正确的手机号")
                return@onClick
            }
            // onceFirstObserve takes a single result, and only true starts the countdown. Each
            // tick shows the remaining seconds and keeps the button disabled, and the finish
            // callback restores its label and enables it. The ?. calls skip updates when the view
            // is gone.
            viewModel.requestMsgCode(phoneNo).onceFirstObserve(viewLifecycleOwner) {
                if (it) {
                    timeDown(COUNTDOWN_SECONDS, {
                        btnGetCode?.text = "已发送（$it）"
                        btnGetCode?.isEnabled = false
                    }, {
                        btnGetCode?.text = "获取验证码"
                        btnGetCode?.isEnabled = true
                    })
                }
            }
        }
        btnCommit.setOnClickListener {
            if (!isCheckCardSuccess()) return@setOnClickListener
            // Each commit rewrites the code, a fresh time-based cashFlowNo and the type on the
            // same body; a null reqBody sends nothing.
            reqBody?.verifyCode = etMsgCode.text.toString()
            reqBody?.cashFlowNo = flowNoFormat.format(Date())
            reqBody?.type = withdrawType
            reqBody?.let { viewModel.runWithdraw(it) }
        }

        // A balance withdrawal sets the refresh flag in the subsidies graph's
        // SubsidiesRefreshViewModel; any other type sets it in DevBalanceViewModel in
        // dev_balance_graph. Each is resolved from that graph's back stack entry, so the graph
        // must be on the back stack or getBackStackEntry throws. Either way the fragment then
        // navigates with mResult true and the response.
        viewModel.withdrawRspEvent.observe(viewLifecycleOwner, {
            if (isUserBalanceWithdraw()) {
                val subsidiesGraphEntry by lazy {
                    findNavController().getBackStackEntry(R.id.subsidies_graph)
                }
                val subsidiesRefreshViewModel by createViewModelLazy(SubsidiesRefreshViewModel::class, {
                    subsidiesGraphEntry.viewModelStore
                }, {
                    subsidiesGraphEntry.defaultViewModelProviderFactory
                })
                subsidiesRefreshViewModel.isRefresh.value = true
            } else {
                val devBalanceGraphEntry by lazy {
                    findNavController().getBackStackEntry(R.id.dev_balance_graph)
                }
                val devBalanceViewModel by createViewModelLazy(DevBalanceViewModel::class, {
                    devBalanceGraphEntry.viewModelStore
                }, {
                    devBalanceGraphEntry.defaultViewModelProviderFactory
                })
                devBalanceViewModel.isMainRefresh.value = true
            }
            findNavController().navigate(R.id.action_messageCodeFragment_to_withdrawResultFragment, bundleOf("mResult" to true, "data" to it))
        })

        // Records analytics for balance withdrawals only; no navigation happens here.
        viewModel.cashRspEvent.observe(viewLifecycleOwner, {
            if (isUserBalanceWithdraw()) {
                MessageCodeFragmentArgs.fromBundle(requireArguments()).withdrawParams.run {
                    trackEvent("balanceCashOutEvent") {
                        // Amounts that are missing or fail to parse as numbers are reported as
                        // 0.0.
                        put("cash_out_amount", cashAmt?.toDoubleOrNull() ?: 0.0)
                        put("remaining_amount", it.respBody?.balance?.toDoubleOrNull() ?: 0.0)
                        val subsidiesGraphEntry by lazy {
                            findNavController().getBackStackEntry(R.id.subsidies_graph)
                        }
                        val taDataShareViewModel by createViewModelLazy(TADataShareViewModel::class, {
                            subsidiesGraphEntry.viewModelStore
                        }, {
                            subsidiesGraphEntry.defaultViewModelProviderFactory
                        })
                        // The retention amount and fee are read from the subsidies graph's
                        // TADataShareViewModel, with 0.0 when unset.
                        put("retention_amount", taDataShareViewModel.sharedDoubleFirst ?: 0.0)
                        put("fee", taDataShareViewModel.sharedDoubleSecond ?: 0.0)
                        put("service_fee", 0.0)
                        put("action_result", if (it.isSuccess()) "提现成功" else "提现失败")
                        put("fail_reason", it.message())
                    }
                }
            }
        })
    }

    /**
     * Watchers are detached in onDestroy; the ?. calls skip removal when the synthetic view lookup
     * returns no view.
     */
    override fun onDestroy() {
        super.onDestroy()
        etPhoneNo?.removeTextChangedListener(mPhoneNoChangeWatcher)
        etMsgCode?.removeTextChangedListener(mMsgCodeChangeWatcher)
    }
}
