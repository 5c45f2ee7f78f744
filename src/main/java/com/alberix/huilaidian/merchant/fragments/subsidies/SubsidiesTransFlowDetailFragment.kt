/*
 * Shows the details of one subsidy transaction flow record. onViewCreated reads the flow number
 * from the fragment arguments, asks the view model for the detail and, when a value is observed,
 * fills in the amount, pay number, merchant name, optional remark, type, time and fee. The raw
 * transaction type is turned into a TypeValue once, and that value sets both the amount heading
 * and time label and the sign shown before the fee.
 */
package com.alberix.huilaidian.merchant.fragments.subsidies

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.annotation.TransTypeAnnotation
import com.alberix.huilaidian.merchant.apiservice.annotation.TypeValue
import com.alberix.huilaidian.merchant.apiservice.beans.TradeDetail
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.onceFirstObserve
import com.alberix.huilaidian.merchant.utils.yuan2formatYuan
import com.alberix.huilaidian.merchant.viewmodels.SubsidiesTransFlowDetailViewModel
import net.welvenia.android.uikit.form.UIKitFormItemText

class SubsidiesTransFlowDetailFragment : BaseFragment() {

    private val viewModel by fragmentViewModels<SubsidiesTransFlowDetailViewModel>()

    override fun layoutResId(): Int {
        return R.layout.fragments_subsidies_transflow_detail
    }

    // Refund-type fees are shown with a minus sign, unless the fee is zero.
    private fun updateItemTransFee(
        transType: TypeValue?,
        detail: TradeDetail
    ){
        // A null or unrecognised type falls to else and gets no sign, as do payments,
        // pre-authorisations, pre-auth completion and pre-auth revocation.
        val transFeePrefix = when(transType){
            TransTypeAnnotation.TYPE_PAY,
            TransTypeAnnotation.TYPE_PRE_AUTH_COMPLETE -> ""
            TransTypeAnnotation.TYPE_PART_REFUND,
            TransTypeAnnotation.TYPE_FULL_REFUND,
            TransTypeAnnotation.TYPE_REVOKE,
            TransTypeAnnotation.TYPE_PRE_AUTH_COMPLETE_REVOKE -> "-"
            TransTypeAnnotation.TYPE_PRE_AUTH,
            TransTypeAnnotation.TYPE_PRE_AUTH_REVOKE ->""
            else -> ""
        }
        val transFee = yuan2formatYuan(detail.transFee)
        // The check compares the formatted text, so a fee that formats to "0.00" never shows as
        // "-0.00"; for example, a refund fee formatting to "1.50" shows "-1.50" followed by 元.
        val transFeeFormat = if(transFee == "0.00"){
            transFee
        }else {
            transFeePrefix + transFee
        }
        requireView().findViewById<UIKitFormItemText>(R.id.itemTransFee)?.setText("$transFeeFormat"+"元")
    }

    private fun updateTradeDetail(
        detail: TradeDetail
    ){
        // The content block is made visible here, once a detail has arrived.
        requireView().findViewById<LinearLayout>(R.id.lineContent)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvTransAmt)?.setText(
            yuan2formatYuan(
                detail.transAmt
            )
        )
        requireView().findViewById<UIKitFormItemText>(R.id.itemPayNo)?.setText(detail.payNo)
        requireView().findViewById<UIKitFormItemText>(R.id.itemMrchName)?.setText(detail.mercName)

        // The remark row is made visible only for a non-empty remark; otherwise it keeps whatever
        // visibility the layout gives it.
        if(!detail.remark.isNullOrEmpty()) {
            requireView().findViewById<UIKitFormItemText>(R.id.itemRemark)?.visibility = View.VISIBLE
            requireView().findViewById<UIKitFormItemText>(R.id.itemRemark)?.also {
                it.setChildLabels(
                    listOf(detail.remark ?: "")
                )
            }
        }

        // Resolved once and shared by the heading, type-text and fee steps; a null result leaves
        // the type text empty.
        val transType = TransTypeAnnotation.createByValue(detail.transType)
        updateTransDescAndTransTime(transType, detail)
        requireView().findViewById<UIKitFormItemText>(R.id.itemTransType)?.setText(transType?.desc ?: "")
        updateItemTransFee(transType, detail)
    }

    private fun updateTransDescAndTransTime(
        transType: TypeValue?,
        detail: TradeDetail
    ){
        // Payment and pre-auth types share one heading and time label, and refund and revoke types
        // share another; any other type, or null, leaves the heading and time row untouched.
        // TYPE_PRE_AUTH_REVOKE falls in the refund group here but gets no minus sign on its fee.
        when(transType){
            TransTypeAnnotation.TYPE_PAY,
            TransTypeAnnotation.TYPE_PRE_AUTH,
            TransTypeAnnotation.TYPE_PRE_AUTH_COMPLETE -> {
                requireView().findViewById<TextView>(R.id.tvTransDesc)?.setText("交易金额(元)")
                requireView().findViewById<UIKitFormItemText>(R.id.itemTransTime)?.also {
                    it.setLabel("交易时间")
                    it.setText(detail.transTime)
                }
            }
            TransTypeAnnotation.TYPE_PART_REFUND,
            TransTypeAnnotation.TYPE_FULL_REFUND,
            TransTypeAnnotation.TYPE_REVOKE,
            TransTypeAnnotation.TYPE_PRE_AUTH_REVOKE,
            TransTypeAnnotation.TYPE_PRE_AUTH_COMPLETE_REVOKE -> {
                requireView().findViewById<TextView>(R.id.tvTransDesc)?.setText("退款金额(元)")
                requireView().findViewById<UIKitFormItemText>(R.id.itemTransTime)?.also {
                    it.setLabel("退款时间")
                    it.setText(detail.transTime)
                }
            }
            else -> {

            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar?.init {
            title = "流水详情"
        }

        val args = SubsidiesTransFlowDetailFragmentArgs.fromBundle(requireArguments())
        // The observation is bound to viewLifecycleOwner, the lifetime of the view that the update
        // methods reach through requireView().
        val result = viewModel.queryDetail(args.transFlowNo)
        result.onceFirstObserve(viewLifecycleOwner) {
            updateTradeDetail(it)
        }
    }
}
