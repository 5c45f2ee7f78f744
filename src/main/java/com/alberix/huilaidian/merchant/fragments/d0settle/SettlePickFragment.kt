/*
 * Withdraws a merchant's settlement balance to a bank card. onCreate picks the merchant number and
 * available balance from a JSON "args" string when present, otherwise from navigation arguments,
 * then asks the ViewModel for settlement info. Once that info arrives, the card's last four digits
 * are shown and the amount field, cash-all button and confirm button are wired. Confirming first
 * runs a server check. On success, a fee is computed into mSettleParams and a dialog is shown, and
 * accepting it submits the withdrawal and opens the result screen.
 */
package com.alberix.huilaidian.merchant.fragments.d0settle

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.findNavController
import com.google.gson.Gson
import com.alberix.android.widget.edittext.ETextWithDelete
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.d0settle.SettleCashParams
import com.alberix.huilaidian.merchant.apiservice.d0settle.SettleMrchInfo
import com.alberix.huilaidian.merchant.apiservice.settle.SettleMrchInfoBody
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.amountTextChangeWatch
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.isOpenedFromUni
import com.alberix.huilaidian.merchant.utils.onceFirstObserve
import com.alberix.huilaidian.merchant.utils.popConfirmDialog
import com.alberix.huilaidian.merchant.utils.setSafeValue
import com.alberix.huilaidian.merchant.utils.show
import com.alberix.huilaidian.merchant.utils.toDoubleYuan
import com.alberix.huilaidian.merchant.utils.yuan2fen
import com.alberix.huilaidian.merchant.utils.yuan2formatYuan
import com.alberix.huilaidian.merchant.viewmodels.SettlePickViewModel
import net.welvenia.android.uikit.button.UIKitCommonButton
import java.math.BigDecimal

/**
 * @Description 结算提现页面实现
 */
class SettlePickFragment : BaseFragment() {

    /**
     * Holds the values decoded from the JSON in the "args" bundle string; both fields stay null
     * when absent from the JSON.
     */
    private data class UniArgs(
        val mrchNo: String? = null,
        val balance: String? = null
    ) {
        companion object {

            /**
             * Returns null for a null bundle, a missing "args" key or JSON that Gson cannot parse,
             * so onCreate then falls back to the navigation arguments.
             */
            fun fromBundle(bundle: Bundle?): UniArgs? = bundle?.run {

                getString("args")?.let {
                    try {
                        Gson().fromJson(it, UniArgs::class.java)
                    } catch (e: Exception) {
                        null
                    }
                }

            }

        }

    }


    /**
     * The store producer passed is this fragment's own viewModelStore.
     */
    internal val viewModel: SettlePickViewModel by createViewModelLazy(
        SettlePickViewModel::class,
        { viewModelStore },
        null
    )

    /**
     * Written by the settleInfo observer and read by calcuAndConfirmDialog; null until the first
     * emission.
     */
    internal var mSettleInfo: SettleMrchInfoBody? = null
    /**
     * Must be assigned in onCreate before onViewCreated reads availBalance and mercNo.
     */
    internal lateinit var mSettleMrch: SettleMrchInfo

    /**
     * One instance is reused; calcuAndConfirmDialog overwrites all four fields before each dialog.
     */
    private val mSettleParams: SettleCashParams by lazy {
        SettleCashParams()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = UniArgs.fromBundle(arguments)
        mSettleMrch = if (args == null) SettlePickFragmentArgs.fromBundle(requireArguments()).settleMrchInfo else SettleMrchInfo(
            mercNo = args?.mrchNo,
            availBalance = args?.balance
        )

        // A null merchant number is sent as an empty string.
        viewModel.querySettleInfo(mSettleMrch.mercNo ?: "")

    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar?.init {
            title = "交易提现"

            rightActionText = "提现说明"

            // Opens the description page at once if the info is already loaded; otherwise it shows
            // loading and waits for the next emission.
            rightActionListener = {

                viewModel.settleInfo.value?.let {

                    findNavController().navigate(
                        R.id.action_settlePick_to_settlePickDescriptionFragment,
                        SettlePickDescriptionFragmentArgs(it).toBundle()
                    )

                } ?: run {

                    // Posts a loading state through the ViewModel's loading LiveData, which the
                    // first-emission callback below dismisses.
                    viewModel.loadingLiveData.setSafeValue(android.util.Pair(true, true))

                    viewModel.settleInfo.onceFirstObserve(viewLifecycleOwner) {

                        dismissLoading()

                        findNavController().navigate(
                            R.id.action_settlePick_to_settlePickDescriptionFragment,
                            SettlePickDescriptionFragmentArgs(it).toBundle()
                        )

                    }

                }

            }

        }

        // Stays disabled until the amount watcher sees a value above zero.
        view.findViewById<UIKitCommonButton>(R.id.btnConfirm)?.isEnabled = false

        view.findViewById<TextView>(R.id.tvAvailAmt).text =
            "可提现金额" + yuan2formatYuan(mSettleMrch.availBalance) + "元"

        viewModel.settleInfo.observe(viewLifecycleOwner) { info ->

            this.mSettleInfo = info

            val availBalance = mSettleMrch.availBalance

            val availBalanceDouble = toDoubleYuan(availBalance)

            val cardNoLen = info.cardNo?.length ?: 0

            // Skipped when cardNo is null or shorter than 4 characters; for example
            // "6222001234567890" (length 16) gives substring(12) = "7890", shown as
            // "BankName(7890)".
            if(cardNoLen - 4 >= 0) {

                requireView().findViewById<TextView>(R.id.tvCardInfo).text =
                    "${info.bankNam}(" + info.cardNo?.substring(cardNoLen - 4) + ")"

            }

            // The watcher is given the available balance as max. Its after callback parses the
            // current text and enables the button only for amounts above 0.0.
            view.findViewById<ETextWithDelete>(R.id.etCashAmt)
                .addTextChangedListener(
                    amountTextChangeWatch(
                        max = availBalanceDouble,
                        after = { editable ->
                            val amt = toDoubleYuan(editable?.toString())
                            requireView().findViewById<UIKitCommonButton>(R.id.btnConfirm)?.run {
                                isEnabled = amt > 0.0
                            }
                        }
                    )
                )

            view.findViewById<UIKitCommonButton>(R.id.btnConfirm)
                .setOnClickListener {

                    // Parses the typed yuan text and converts it to fen for the check request.
                    val cashAmt = yuan2fen(toDoubleYuan(view.findViewById<ETextWithDelete>(R.id.etCashAmt)?.text?.toString()))

                    // The outcome arrives on settleCashCheckFail, observed below.
                    viewModel.settleCashCheck(mSettleMrch.mercNo ?: "", cashAmt)

                }

            view.findViewById<TextView>(R.id.btnCashAll)
                .setOnClickListener {

                    val formatAvailBal = yuan2formatYuan(availBalanceDouble)
                        .replace(",", "")

                    view.findViewById<ETextWithDelete>(R.id.etCashAmt).setText(formatAvailBal)

                    // Puts the cursor after the inserted amount.
                    view.findViewById<ETextWithDelete>(R.id.etCashAmt).setSelection(formatAvailBal.length)

                }

        }

        // A false flag shows the server message; a true flag continues to the fee confirmation.
        viewModel.settleCashCheckFail.observe(viewLifecycleOwner) { result ->

            val (success, message) = result

            if (!success) {

                popConfirmDialog(
                    dialogMessage = message
                )

            } else {

                calcuAndConfirmDialog()

            }

        }

        // Each withdrawal result is passed as-is to the result screen.
        viewModel.settleCashResult.observe(viewLifecycleOwner) { result ->

            findNavController().navigate(
                R.id.action_settlePick_to_settleResultFragment,
                SettlePickResultFragmentArgs(result).toBundle()
            )

        }

    }

    /**
     * 计算并弹出手续费确认对话框
     */
    private fun calcuAndConfirmDialog() {
        // The amount is re-read from the field at dialog time, not taken from the earlier check.
        val inputAmtStr = view?.findViewById<ETextWithDelete>(R.id.etCashAmt)?.text?.toString()
        val inputAmt = toDoubleYuan(inputAmtStr)
        // settleRate is divided by 1000, so "6" gives 0.006.
        val rate = toDoubleYuan(mSettleInfo?.settleRate) / 1000
        // 0.01 is passed as the second argument when reading minServiceAmt.
        val minChargeAmt = toDoubleYuan(mSettleInfo?.minServiceAmt, 0.01)

        // The factors are multiplied in decimal from their string forms before the product is
        // rounded up (ceiling) to 2 decimals. For example, 1234.56 × 0.006 = 7.40736 becomes a fee of 7.41.
        var charAmt = BigDecimal(inputAmt.toString()).multiply(BigDecimal(rate.toString()))
            .setScale(2, BigDecimal.ROUND_CEILING)
            .toDouble()

        // The fee is raised to the minimum when lower; for example, 100 × 0.006 = 0.60 against a
        // minimum of 2.00 gives 2.00.
        charAmt = if (charAmt > minChargeAmt) charAmt else minChargeAmt

        mSettleParams.cardNo = mSettleInfo?.cardNo ?: ""
        mSettleParams.mercNo = mSettleMrch.mercNo ?: ""
        // Both amounts are sent in fen.
        mSettleParams.settleAmt = yuan2fen(inputAmt)
        mSettleParams.charAmt = yuan2fen(charAmt)

        SettlePickConfirmDialogFragment()
            .apply {
                // The rate is multiplied by 100 for display, so 0.006 shows as 0.6.
                this.arguments = SettlePickConfirmDialogFragmentArgs(
                    cashAmt = yuan2formatYuan(inputAmt),
                    rate = yuan2formatYuan(rate * 100),
                    chargeAmt = yuan2formatYuan(charAmt),
                    minChargeAmt = yuan2formatYuan(minChargeAmt)
                ).toBundle()

                setOnConfirmListener {

                    // Submits the shared params filled just above; the response arrives on
                    // settleCashResult.
                    viewModel.settleCash(mSettleParams)

                }

                show(this@SettlePickFragment)

            }

    }

    /**
     * Opened from the mini-program, back closes the whole activity; on the app's own routes it
     * returns to the page it came from.
     */
    override fun onBackPressed(): ((OnBackPressedCallback) -> Unit)? = {
        if (isOpenedFromUni()) requireActivity().finish() else findNavController().popBackStack()
    }

    /**
     * Supplies the layout that holds etCashAmt, btnConfirm, btnCashAll, tvAvailAmt and tvCardInfo.
     */
    override fun layoutResId(): Int = R.layout.settle_pick_fragment

}
