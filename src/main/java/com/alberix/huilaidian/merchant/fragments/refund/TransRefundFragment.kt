/*
 * Looks up one trade with the refund-permission check on, shows its amounts, and refunds the
 * amount entered in TransRefundAmtDialogFragment together with the user password. The last trade
 * shown is kept in mTradeDetail, and a permission failure clears it so the refund button does
 * nothing. Requests go through TransFlowDetailViewModel, and results come back through its
 * LiveData.
 */
package com.alberix.huilaidian.merchant.fragments.refund

import android.os.Bundle
import android.view.View
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.beans.TradeDetail
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.show
import com.alberix.huilaidian.merchant.utils.yuan2formatYuan
import com.alberix.huilaidian.merchant.viewmodels.TransFlowDetailViewModel
import net.welvenia.android.uikit.button.UIKitCommonButton
import net.welvenia.android.uikit.form.UIKitFormItemInput
import net.welvenia.android.uikit.form.UIKitFormItemText
import net.welvenia.android.uikit.toast

/**
 * 退款：按商户订单号查出交易，输入退款金额并验证登录密码后退款
 */
class TransRefundFragment : BaseFragment() {
    private val viewModel by fragmentViewModels<TransFlowDetailViewModel>()
    /**
     * Null until a query succeeds, and the refund button needs it.
     */
    private var mTradeDetail: TradeDetail? = null

    override fun layoutResId(): Int = R.layout.fragment_trans_refund

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // From the trade detail the order is known and loaded at once; from the home menu it is typed in
        val args = TransRefundFragmentArgs.fromBundle(arguments ?: Bundle())
        // Either number is enough; with both empty, nothing loads until the user queries.
        if (!args.orderNo.isNullOrEmpty() || !args.payNo.isNullOrEmpty()) {
            // Running in onCreate rather than onViewCreated keeps a recreated view from querying
            // again.
            viewModel.queryDetail(args.payNo, args.orderNo, true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init { title = "退款" }
        val itemOrderNo = view.findViewById<UIKitFormItemInput>(R.id.itemOrderNo)
        // Only the order number is pre-filled, so an entry carrying just a pay number leaves the
        // field empty.
        TransRefundFragmentArgs.fromBundle(arguments ?: Bundle()).orderNo?.let { itemOrderNo.text = it }
        view.findViewById<UIKitCommonButton>(R.id.btnQuery).onClick {
            val orderNo = itemOrderNo.text.toString().trim()
            // The text is trimmed, so blanks alone count as empty.
            if (orderNo.isEmpty()) toast("请输入商户订单号")
            else viewModel.queryDetail(orderNo = orderNo, checkRefundPermission = true)
        }
        viewModel.tradeDetail.observe(viewLifecycleOwner) {
            mTradeDetail = it
            view.findViewById<View>(R.id.lineDetail).visibility = View.VISIBLE
            view.findViewById<UIKitFormItemText>(R.id.itemMrchName).text = it.mercName
            view.findViewById<UIKitFormItemText>(R.id.itemTransAmt).text = yuan2formatYuan(it.transAmt)
            // The refundable amount is also the value handed to the amount dialog below.
            view.findViewById<UIKitFormItemText>(R.id.itemRefundableAmt).text = yuan2formatYuan(it.refundableAmt)
            view.findViewById<UIKitFormItemText>(R.id.itemTransTime).text = it.transTime
        }
        // No refund permission for this order: nothing is left to refund from
        viewModel.tradeDetailInvalidPermission.observe(viewLifecycleOwner) {
            mTradeDetail = null
            view.findViewById<View>(R.id.lineDetail).visibility = View.GONE
        }
        viewModel.tradeRefundResult.observe(viewLifecycleOwner) {
            if (it) toast("退款成功")
        }
        view.findViewById<UIKitCommonButton>(R.id.btnRefund).onClick {
            val detail = mTradeDetail ?: return@onClick
            TransRefundAmtDialogFragment().apply {
                // A null refundable amount is passed as "0".
                setRefundableAmt(detail.refundableAmt ?: "0")
                onRefundableListener = { refundAmt, userPwd ->
                    viewModel.applyRefund(detail.orderNo ?: "", detail.payNo, userPwd, refundAmt)
                }
            }.show(this)
        }
    }
}
