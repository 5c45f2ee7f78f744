/*
 * Lets a merchant turn automatic withdrawal on or off and choose when it fires: after every
 * transaction, once a preset amount is reached, or at a custom amount. onCreate resolves the
 * merchant number, and onViewCreated wires the on/off toggle before querying the settlement info
 * that decides the toggle state and whether the option list is shown. The list puts 笔笔提 first, the
 * preset liftingAmts in the middle and 自定义 last. A tap checks the row at once and sends the
 * setting through the view model. The shared SettleMrchInfoBody is updated only when the result
 * reports success; on failure the checks are rebuilt from it and the message is shown.
 */
package com.alberix.huilaidian.merchant.fragments.d0settle

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.adapter.BaseAbstractAdapter
import com.alberix.huilaidian.merchant.adapter.MarginStartDecoration
import com.alberix.huilaidian.merchant.apiservice.annotation.AutoCashFlag
import com.alberix.huilaidian.merchant.apiservice.settle.SettleMrchInfoBody
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.amountTextChangeWatch
import com.alberix.huilaidian.merchant.utils.hideSoftInputFromWindow
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.isOpenedFromUni
import com.alberix.huilaidian.merchant.utils.onceFirstObserve
import com.alberix.huilaidian.merchant.utils.onceLastObserve
import com.alberix.huilaidian.merchant.utils.popConfirmAndCancelDialog
import com.alberix.huilaidian.merchant.utils.popConfirmDialog
import com.alberix.huilaidian.merchant.utils.setItemDecoration
import com.alberix.huilaidian.merchant.utils.show
import com.alberix.huilaidian.merchant.utils.toDoubleYuan
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.utils.yuan2formatYuan1
import com.alberix.huilaidian.merchant.viewmodels.SettleAutoPickAmtViewModel
import net.welvenia.android.uikit.dialog.AlertDialogFragment
import net.welvenia.android.uikit.form.UIKitFormItemText
import net.welvenia.android.uikit.form.UIKitFormItemToggleButton
import net.welvenia.android.uikit.toast

class SettleAutoPickAmtFragment : BaseFragment() {
    /**
     * Set in onCreate, so it is ready before onViewCreated and every click handler read it.
     */
    private lateinit var mMrchNo: String
    private val viewModel by createViewModelLazy(
        SettleAutoPickAmtViewModel::class,
        { viewModelStore },
        null
    )
    override fun layoutResId(): Int = R.layout.settle_auto_pick_amt_fragment
    /**
     * Opened from the mini-program, back closes the whole activity; on the app's own routes it
     * returns to the page it came from.
     */
    override fun onBackPressed(): (OnBackPressedCallback.() -> Unit) {
        return {
            if (isOpenedFromUni()) requireActivity().finish() else findNavController().popBackStack()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A JSON string under the "args" key takes priority; if it is missing or fails to parse,
        // the navigation arguments supply the merchant number instead.
        UniArgs.fromBundle(arguments)?.let {
            // A JSON payload without mrchNo leaves the merchant number as an empty string rather
            // than falling back to the navigation arguments.
            mMrchNo = it.mrchNo ?: ""
        } ?: run { mMrchNo = SettleAutoPickAmtFragmentArgs.fromBundle(requireArguments()).mrchNo }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        "setCashOutAccountView".trackEvent()
        toolbar?.init {
            title = "自动提现设置"
            rightActionText = "设置说明"
            rightActionListener = {
                findNavController().navigate(R.id.action_to_settleAutoPickDescriptionFragment)
            }
        }
        // Registered before the query so the toggle listener and the switch-result observer exist
        // by the time the first settlement info arrives.
        initCashSetSwitch()
        // With no data on a successful reply, the toggle and list keep their layout defaults; a
        // failed reply forces the toggle off.
        viewModel.querySettleInfo(mMrchNo).onceFirstObserve(viewLifecycleOwner) { (success, data) ->
            if (success) {
                if (data != null) {
                    requireView().findViewById<UIKitFormItemToggleButton>(R.id.toggleAutoWithdraw).toggleButton?.isChecked =
                        data.isAutoCash()
                    val recyclerView =
                        requireView().findViewById<RecyclerView>(R.id.settleAutoPickAmtRecyclerView)
                    if (data.isAutoCash()) {
                        recyclerView.visibility = View.VISIBLE
                        // The list is built only on this first successful reply; a hidden list is
                        // left without an adapter.
                        initAutoCashOptions(data)
                    } else {
                        recyclerView.visibility = View.GONE
                    }
                }
            } else {
                requireView().findViewById<UIKitFormItemToggleButton>(R.id.toggleAutoWithdraw).toggleButton?.isChecked =
                    false
            }
        }
    }

    /**
     * Turns a yuan string into range text: null or empty gives "", a value that parses as zero or
     * more is returned unchanged, and a negative one (such as "-1") becomes 不限制.
     */
    private fun amountLimit(amount: String?): String {
        amount ?: return ""
        if (amount.isEmpty()) {
            return ""
        }
        if (amount.toDoubleYuan() >= 0.0) {
            return amount
        }
        return "不限制"
    }


    /**
     * Builds the list adapter over the shared option list. Clicks edit the options' check flags
     * directly, and the result observer either commits the server's values into local or rebuilds
     * the checks from local.
     */
    private fun createAdapter(
        autoCashOptions: List<CashOptionCheck>,
        local: SettleMrchInfoBody
    ): BaseAbstractAdapter<CashOptionCheck> {
        val adapter = object : BaseAbstractAdapter<CashOptionCheck>(autoCashOptions) {
            override fun getItemLayout(): Int {
                return R.layout.item_settle_auto_pick_amt
            }
        }
        viewModel.autoCashSetResult.onceLastObserve(viewLifecycleOwner) {
            if (it.first) {
                // Copying the returned flag and amount into local is what later decides which row
                // isFullCashCustomize and isFullCashNotCustomize pick on rebind.
                local.autoCashFlag = it.third?.autoCashFlag
                local.autoCashAmt = it.third?.autoCashAmt
                adapter.notifyDataSetChanged()
            } else {
                // Reverts the optimistic check made on click, using the same three rules as
                // initAutoCashOptions applied to the last committed state in local.
                autoCashOptions.forEach { cash ->
                    cash.isCheck = (local.autoCashFlag == AutoCashFlag.EVERY_AUTO_CASH.cashFlag && cash.option == "笔笔提")
                            || (isFullCashCustomize(local) && cash.option == "自定义")
                            || (isFullCashNotCustomize(local) && cash.option.toDoubleYuan() == local.autoCashAmt.toDoubleYuan())
                }
                popConfirmDialog(dialogMessage = it.second ?: "")
            }
        }
        adapter.setOnViewHolderInitListener { holder, _, item ->
            holder.itemView.onClick {
                val label = item?.option ?: ""
                if (label == "自定义") {
                    showPickAmtDialog(local, autoCashOptions, item)
                } else {
                    // Checks the tapped row and clears the others before the request is sent; a
                    // failed reply undoes this in the observer above.
                    autoCashOptions.forEach { option ->
                        option.isCheck = option.option == label
                    }
                    if (label == "笔笔提") {
                        viewModel.autoCashSet(mMrchNo, AutoCashFlag.EVERY_AUTO_CASH)
                    } else {
                        // A preset row sends FULL_AUTO_CASH with its own label, formatted through
                        // yuan2formatYuan1, as the amount.
                        viewModel.autoCashSet(
                            mMrchNo,
                            AutoCashFlag.FULL_AUTO_CASH,
                            item?.option?.yuan2formatYuan1()
                        )
                    }
                }
            }
        }
        // Each row shows a check icon when its isCheck is true. 自定义 shows the current amount only
        // when the committed amount matches no preset, 笔笔提 gets an explanatory sub-label, and
        // presets read as "<amount>元起提".
        adapter.setOnBindItemListener { holder, data ->
            val option = holder.getView<UIKitFormItemText>(R.id.itemSettleAutoCash)
            option?.let {
                if (data != null && data.isCheck) {
                    it.setRightIcon(
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.icon_check
                        )
                    )
                } else {
                    it.setRightIcon(null)
                }
                val label = data?.option ?: ""
                when (label) {
                    "自定义" -> {
                        it.setLabel(data?.option)
                        if (isFullCashCustomize(local)) {
                            it.setText("${local.autoCashAmt}元")
                        } else {
                            it.setText(null)
                        }
                    }
                    "笔笔提" -> {
                        it.setLabel(data?.option)
                        it.setChildLabels(listOf("交易成功后，自动发起金额提现"))
                    }
                    else -> {
                        it.setLabel("${data?.option}元起提")
                    }
                }
            }
        }
        return adapter
    }

    private fun initAutoCashOptions(local: SettleMrchInfoBody) {
        // Builds 2 + liftingAmts.size labels. For example, liftingAmts ["100","500"] gives indices
        // 0..3 → 笔笔提, "100", "500", 自定义. With null liftingAmts only 笔笔提 and 自定义 remain.
        val autoCashOptions = (0 until (2 + (local.liftingAmts?.size ?: 0))).map { idx ->
            (if (idx == 0) {
                "笔笔提"
            } else if (idx == (1 + (local.liftingAmts?.size ?: 0))) {
                "自定义"
            } else {
                // Index i in the middle maps to preset i - 1, because index 0 is taken by 笔笔提.
                local.liftingAmts?.get(idx - 1) ?: ""
            })
        }.map { option ->
            CashOptionCheck(
                option,
                isCheck = (local.autoCashFlag == AutoCashFlag.EVERY_AUTO_CASH.cashFlag && option == "笔笔提")
                        || (isFullCashCustomize(local) && option == "自定义")
                        || (isFullCashNotCustomize(local) && option.toDoubleYuan() == local.autoCashAmt.toDoubleYuan())
            )
        }

        requireView().findViewById<RecyclerView>(R.id.settleAutoPickAmtRecyclerView)
            .setItemDecoration(MarginStartDecoration(15.0f))

        requireView().findViewById<RecyclerView>(R.id.settleAutoPickAmtRecyclerView).layoutManager =
            LinearLayoutManager(requireContext())

        requireView().findViewById<RecyclerView>(R.id.settleAutoPickAmtRecyclerView).adapter =
            createAdapter(
                autoCashOptions,
                local
            )
    }

    /**
     * True when the flag is FULL_AUTO_CASH and the amount equals none of the presets. Example:
     * presets ["100","500"] and amount "300" → true. Null presets or a null amount also give true,
     * so 自定义 is the checked row.
     */
    private fun isFullCashCustomize(local: SettleMrchInfoBody): Boolean {
        if (local.autoCashFlag == AutoCashFlag.FULL_AUTO_CASH.cashFlag) {
            return local.liftingAmts?.none {
                local.autoCashAmt
                    ?.let { autoCashAmt -> it.toDoubleYuan() == autoCashAmt.toDoubleYuan() }
                    ?: false
            } ?: true
        }
        return false
    }

    /**
     * The counterpart of isFullCashCustomize under FULL_AUTO_CASH: true only when some preset
     * equals the amount, for example amount "500.00" against preset "500", since both sides are
     * compared as doubles.
     */
    private fun isFullCashNotCustomize(local: SettleMrchInfoBody): Boolean {
        if (local.autoCashFlag == AutoCashFlag.FULL_AUTO_CASH.cashFlag) {
            return local.liftingAmts?.any {
                local.autoCashAmt
                    ?.let { autoCashAmt -> it.toDoubleYuan() == autoCashAmt.toDoubleYuan() }
                    ?: false
            } ?: false
        }
        return false
    }

    /**
     * The switch sends its own request through cashSwitchSet; a successful switch result starts a
     * fresh settlement query.
     */
    private fun initCashSetSwitch() {
        viewModel.cashSetSwitchResult.onceFirstObserve(viewLifecycleOwner) {
            if (it) {
                viewModel.querySettleInfo(mMrchNo)
            }
        }
        val toggleAutoWithdraw =
            requireView().findViewById<UIKitFormItemToggleButton>(R.id.toggleAutoWithdraw)
        toggleAutoWithdraw.setToggleButton { checked ->
            if (checked) {
                viewModel.cashSwitchSet {
                    mercNo = mMrchNo
                    autoCashFlag = AutoCashFlag.EVERY_AUTO_CASH.cashFlag
                }
            } else {
                // The switch is flipped back on at once, so it stays on unless the user confirms
                // switching off in the dialog below.
                requireView().findViewById<UIKitFormItemToggleButton>(R.id.toggleAutoWithdraw).toggleButton?.isChecked =
                    true
                popConfirmAndCancelDialog(
                    dialogMessage = "是否关闭当前商户自动提现功能",
                    onConfirmListener = {
                        viewModel.cashSwitchSet {
                            // Switching off sends MANUAL_CASH with a zero amount.
                            autoCashAmt = "0.00"
                            mercNo = mMrchNo
                            autoCashFlag = AutoCashFlag.MANUAL_CASH.cashFlag
                        }
                    }
                )
            }
        }
    }

    /**
     * isCheck is mutable so click and result handlers can flip it in place before the adapter is
     * refreshed.
     */
    private data class CashOptionCheck(val option: String, var isCheck: Boolean = false)

    private data class UniArgs(
        val mrchNo: String? = null
    ) {
        companion object {
            fun fromBundle(arguments: Bundle?): UniArgs? {
                // A missing "args" string or any Gson exception yields null, which makes onCreate
                // use the navigation arguments.
                val string = arguments?.getString("args") ?: return null
                return try {
                    Gson().fromJson(string, UniArgs::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        }
    }

    /**
     * 自定义提现金额的dialog内容
     */
    private fun initDialogCustomView(
        customView: View?,
        settleMrchInfo: SettleMrchInfoBody
    ) {
        // -1.0 is passed so an absent or unparsable limit can be told apart from a real limit of
        // zero or more.
        val minSettleAmt: Double = settleMrchInfo.minSettleAmt.toDoubleYuan(-1.0)
        val singleMaxAmt: Double = settleMrchInfo.singleMaxAmt.toDoubleYuan(-1.0)
        val autoCashMinSettleAmt =
            amountLimit(settleMrchInfo.minSettleAmt)
        val autoCashMaxAmt = amountLimit(settleMrchInfo.singleMaxAmt)
        // Examples: min "10" and max "5000" give "10-5000元"; min "10" and max "-1" give "10-不限制";
        // when both limits parse below zero no dash is added.
        var rangeText = autoCashMinSettleAmt
        if ((minSettleAmt >= 0.0 || singleMaxAmt >= 0.0)) {
            rangeText += "-" + if (singleMaxAmt > 0) {
                "${autoCashMaxAmt}元"
            } else autoCashMaxAmt
        }
        customView?.findViewById<TextView>(R.id.auto_pick_amt_range)?.text = rangeText
        val amtInput = customView?.findViewById<EditText>(R.id.auto_pick_amt_input)
        // Prefills the input with the current auto-cash amount when there is one.
        if (null != settleMrchInfo.autoCashAmt && amtInput != null) {
            amtInput.setText(settleMrchInfo.autoCashAmt)
        }
        // The watcher gets the single-transaction maximum, or null when singleMaxAmt is null.
        amtInput?.addTextChangedListener(
            amountTextChangeWatch(
                max = settleMrchInfo.singleMaxAmt?.toDoubleYuan()
            )
        )
    }

    /**
     * 选择自定义提现金额
     */
    private fun showPickAmtDialog(
        local: SettleMrchInfoBody, autoCashOptions: List<CashOptionCheck>,
        item: CashOptionCheck?
    ) {
        AlertDialogFragment().apply {
            setTitle("自定义起提金额")
            setCustomView(R.layout.dialog_custom_settle_auto_pick_amt)
            // Filled by the init listener when the dialog view is created; the positive button
            // reads the entered amount through it.
            var customView: View? = null
            setCustomViewInitListener { view ->
                customView = view
                initDialogCustomView(customView, local)
            }
            setNegativeButton("取消") { dialog, _ ->
                dialog.view?.hideSoftInputFromWindow()
                dialog.dismiss()
            }
            setPositiveButton("确定") { dialog, _ ->
                dialog.view?.hideSoftInputFromWindow()
                // Without an initialised custom view the button does nothing and the dialog stays
                // open.
                val amtInput =
                    customView?.findViewById<TextView>(R.id.auto_pick_amt_input)
                        ?: return@setPositiveButton
                val autoCashInput = amtInput.text.toString().toDoubleYuan()
                // Rejects zero and anything below minSettleAmt with a toast, leaving the dialog
                // open for another try.
                if (autoCashInput == 0.0 || autoCashInput < local.minSettleAmt.toDoubleYuan()) {
                    toast("请输入范围内的起提金额")
                    return@setPositiveButton
                }
                dialog.dismiss()
                // An entered amount equal to a preset checks that preset row, for example typing
                // "500" when "500" is offered; otherwise the 自定义 row that opened the dialog is
                // checked.
                if (autoCashOptions.any { it.option.toDoubleYuan() == autoCashInput }) {
                    autoCashOptions.forEach {
                        it.isCheck = it.option.toDoubleYuan() == autoCashInput
                    }
                } else {
                    autoCashOptions.forEach {
                        it.isCheck = it == item
                    }
                }
                // Sent as FULL_AUTO_CASH; the result observer in createAdapter commits the amount
                // into local or reverts the checks.
                viewModel.autoCashSet(
                    mercNo = mMrchNo,
                    autoCashFlag = AutoCashFlag.FULL_AUTO_CASH,
                    autoCashAmt = autoCashInput.yuan2formatYuan1()
                )
            }
        }.show(this)
    }
}
