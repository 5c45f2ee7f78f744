/*
 * Renders the detail screen for one subsidy or balance record. In onCreate the view model's
 * refresh flag is set. The view then observes that flag and requests the detail using the number
 * found in the fragment arguments. Each result that billDetailRsp delivers is drawn by
 * onCashDetailSuccess, which branches on the record's cash type. Every branch sets the header,
 * adds ShowBean label/value rows built by the small show* helpers, and shows extra views such as a
 * failure box, remark block, original-bill button or transaction-flow entry. Every view lookup
 * goes through requireView(), so rendering may only run while the fragment's view exists.
 */
package com.alberix.huilaidian.merchant.fragments.subsidies

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.CashStatus
import com.alberix.huilaidian.merchant.CashType
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.adapter.DetailShowAdapter
import com.alberix.huilaidian.merchant.apiservice.balance.BillDetailRsp
import com.alberix.huilaidian.merchant.bean.ShowBean
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.fragments.subsidies.kext.getDisplayCard
import com.alberix.huilaidian.merchant.utils.getCompatColor
import com.alberix.huilaidian.merchant.utils.getDpInt
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.toCalendar
import com.alberix.huilaidian.merchant.utils.toFormatString
import com.alberix.huilaidian.merchant.utils.yuan2formatYuan
import com.alberix.huilaidian.merchant.viewmodels.BillDetailViewModel
import net.welvenia.android.uikit.form.UIKitFormItemText
import java.util.Calendar

/**
 *  @description:   补贴详情 页面
 */
class SubsidiesDetailFragment : BaseFragment() {

    /**
     * The delegate must stay declared above viewModel, because the by-delegation on viewModel
     * reads it during construction and properties initialise in declaration order. Passing this
     * fragment's viewModelStore scopes the view model to this fragment.
     */
    private val viewModelDelegate = createViewModelLazy(BillDetailViewModel::class, { viewModelStore }, null)

    /**
     * Rows are appended in display order, so the order of the add calls in each branch is the
     * order the user sees. Header views are set before the branch and some are overridden inside
     * it.
     */
    private fun onCashDetailSuccess(body: BillDetailRsp) {
        val results = mutableListOf<ShowBean>()
        var resultIconId = 0
        var details: ShowBean?
        val subBillId = body.cashNo
        val cashType = CashType.fromCode(body.cashType)
        // INVISIBLE rather than GONE keeps the header's space in the layout, so an unknown type
        // leaves an empty area instead of shifting the views below it.
        requireView().findViewById<LinearLayout>(R.id.llMainInfo).visibility =
            if (cashType == CashType.UNKNOWN) View.INVISIBLE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvTransType).text = body.cashName.orEmpty()
        // The cash amount is the default for every type. The withdraw branch replaces it with the
        // actually deducted amount.
        requireView().findViewById<TextView>(R.id.tvAmount).text = body.cashAmt.yuan2formatYuan()
        when (cashType) {
            CashType.WITHDRAW -> {
                requireView().findViewById<TextView>(R.id.tvAmount).text = body.actDeductAmt.yuan2formatYuan()
                results.add(showCashNo(body))
                results.add(showCashAmt(body))
                results.add(showCashFee(body))
                results.add(showWxName(body))
                results.add(showBalance(body))
                // The status decides the header icon, the status text and which time rows follow.
                // It is read only for withdrawals.
                val state = CashStatus.fromCode(body.cashStatus)
                resultIconId = state.iconRes
                requireView().findViewById<TextView>(R.id.tvTraceState).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvTraceState).text = state.msg
                requireView().findViewById<ImageView>(R.id.ivStatusIcon).setImageResource(resultIconId)
                // SUCCESS adds both the application time and the arrival time. TAKING adds only
                // the application time and a colour. FAIL adds the application time, a colour and
                // a reason box. Any other status adds no rows.
                when (state) {
                    CashStatus.SUCCESS -> {
                        results.add(showWithdrawTime(body))
                        results.add(showPaymentTime(body))
                    }
                    CashStatus.TAKING -> {
                        results.add(showWithdrawTime(body))
                        requireView().findViewById<TextView>(R.id.tvTraceState).setTextColor(getCompatColor(R.color.bill_state_color_taking))
                    }
                    CashStatus.FAIL -> {
                        results.add(showWithdrawTime(body))
                        requireView().findViewById<TextView>(R.id.tvTraceState).setTextColor(ContextCompat.getColor(requireContext(), R.color.bill_state_color_take_fail))
                        // The failure box stays hidden when the remark is null or empty, so an
                        // empty box is never shown.
                        if (!body.remark.isNullOrEmpty()) {
                            requireView().findViewById<LinearLayout>(R.id.llFailInfo).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tvResultTitle)?.text = "失败原因："
                            requireView().findViewById<TextView>(R.id.tvFailMsg).text = body.remark
                        }
                    }
                    else -> {}
                }
                requireView().findViewById<ImageView>(R.id.imgCashType).setImageResource(R.drawable.ic_balance_bill_detail_withdraw)
            }
            CashType.GAME_SUBSIDY -> {
                val remark = body.remark
                requireView().findViewById<ImageView>(R.id.imgCashType).setImageResource(R.drawable.ic_balance_bill_detail_game)
                results.add(showCashNo(body))
                // The divider under the time row is shown only when a remark block follows it. For
                // example, an empty remark means no divider and no remark view.
                details = showGamePaymentTime(body)
                details.isShowDivider = !remark.isNullOrEmpty()
                results.add(details)
                if (!remark.isNullOrEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.llRemarkInfo).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvGameRemark)?.text = remark
                }
            }
            CashType.BALANCE_RETURN -> {
                results.add(showCashNo(body))
                results.add(showBalance(body))
                results.add(showBackReason(body))
                requireView().findViewById<TextView>(R.id.btnOriginBill).apply {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        // The original record's number is passed under "CASH_NO", the same key
                        // this screen reads first in onViewCreated.
                        findNavController().navigate(R.id.action_withdrawDetailFragment_to_oldBillFragment, Bundle().apply {
                            putString("CASH_NO", body.originalCashNo)
                        })
                    }
                }
                requireView().findViewById<ImageView>(R.id.imgCashType).setImageResource(R.drawable.icon_balance_detail_back_icon)
            }
            CashType.VOID_BALANCE_SUBSIDY -> {
                requireView().findViewById<ImageView>(R.id.imgCashType).setImageResource(R.drawable.ic_balance_bill_detail_subsidy)
                results.add(showCashNo(body))
                results.add(showVoidTime(body))
                // Void records use the same flow entry as balance subsidies but with a refund
                // label. The flow number is this record's cashNo.
                showTransFlow(subBillId, "退款相关流水")
            }
            CashType.BALANCE_SUBSIDY -> {
                results.add(showCashNo(body))
                results.add(showPaymentTime(body))
                results.add(showAutoIncreType(body))
                results.add(showTransMercName(body))
                showTransFlow(subBillId)
                requireView().findViewById<ImageView>(R.id.imgCashType).setImageResource(R.drawable.ic_balance_bill_detail_subsidy)
                // The remark block and its views are shared with the game subsidy branch.
                if (!body.remark.isNullOrEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.llRemarkInfo).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvGameRemark)?.text = body.remark
                }
            }
            CashType.POLICY_SUBSIDY -> {
                results.add(showPolicySubCode(body))
                results.add(showPolicyTime(body))
                results.add(showPolicyMerCode(body))
                results.add(showPolicyCode(body))
                results.add(showQualifyMonth(body))
                requireView().findViewById<ImageView>(R.id.imgCashType).setImageResource(R.drawable.ic_balance_bill_detail_subsidy)
            }
            else -> {
                // do nothing
            }
        }

        // A new adapter is built for every response. A 15dp top padding is applied only when there
        // are rows. This overwrites the padding set from isShowLine in the observer, because that
        // padding is applied just before this method runs.
        requireView().findViewById<RecyclerView>(R.id.lvItems).let {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = DetailShowAdapter(results)
            it.setPadding(0, if (results.isEmpty()) 0 else 15.getDpInt(), 0, 0)
        }
    }

    private fun showAutoIncreType(rsp: BillDetailRsp?): ShowBean {
        return ShowBean().apply {
            title = "增值类型"
            // The auto label appears only when isIncreAuto() returns true. A false result or a
            // null response gives the manual label.
            value = if (rsp?.isIncreAuto() == true) "自动增值" else "手动增值"
        }
    }

    private fun showBackReason(rsp: BillDetailRsp?): ShowBean {
        // A null or empty respMsg falls back to the fixed withdrawal-failure text.
        val resultMsg = if (rsp?.respMsg.isNullOrEmpty()) "余额提现失败" else rsp?.respMsg
        return ShowBean().apply {
            title = "返还原因"
            value = resultMsg
        }
    }

    private fun showBalance(rsp: BillDetailRsp?): ShowBean {
        return ShowBean().apply {
            title = "账户余额"
            // The amount is formatted from a possibly null value and suffixed with 元.
            value = "${rsp?.currentBalance.yuan2formatYuan()}元"
        }
    }

    private fun showCard(rsp: BillDetailRsp?): ShowBean {
        return ShowBean().apply {
            title = "到账银行卡"
            // The card text comes entirely from getDisplayCard on the nullable response.
            value = rsp.getDisplayCard()
        }
    }

    private fun showCashAmt(rsp: BillDetailRsp?): ShowBean {
        return ShowBean().apply {
            title = "提现金额"
            value = "${rsp?.cashAmt.yuan2formatYuan()}元"
        }
    }

    private fun showCashFee(rsp: BillDetailRsp?): ShowBean {
        return ShowBean().apply {
            title = "手续费"
            value = "${rsp?.cashFee.yuan2formatYuan()}元"
        }
    }

    private fun showCashNo(rsp: BillDetailRsp?): ShowBean {
        return ShowBean().apply {
            title = "补贴流水号"
            value = rsp?.cashNo
        }
    }

    private fun showGamePaymentTime(rsp: BillDetailRsp?): ShowBean {
        // orEmpty makes a null payment time and an empty one both take the estimated-time branch.
        val paymentTime = rsp?.paymentTime.orEmpty()
        val cashTime = rsp?.cashTime
        return ShowBean().apply {
            if (paymentTime.isEmpty()) {
                title = "预计补贴时间"
                // without a payment time, the expected date is the 7th of the month after the cash time
                val t = cashTime?.toCalendar("yyyy-MM-dd HH:mm:ss") ?: Calendar.getInstance()
                // The month is added before the day is set. A cash time on the 31st first clamps
                // to the next month's last day and then becomes its 7th, so clamping never affects
                // the result.
                t.add(Calendar.MONTH, 1)
                t.set(Calendar.DAY_OF_MONTH, 7)
                value = t.toFormatString("yyyy-MM-dd")
            } else {
                title = "补贴时间"
                value = paymentTime
            }
        }
    }

    /**
     * Callers can replace the default label through title1. The value is the merchant name, which
     * may be null.
     */
    private fun showMerchantName(rsp: BillDetailRsp?, title1: String = "绑定商户"): ShowBean {
        return ShowBean().apply {
            title = title1
            value = rsp?.mercName
        }
    }

    private fun showNextDayAmt(rsp: BillDetailRsp?): ShowBean {
        return ShowBean().apply {
            title = "当前次日到账金额"
            value = "${rsp?.nextDayAmt.yuan2formatYuan()}元"
        }
    }

    private fun showPaymentTime(rsp: BillDetailRsp?): ShowBean {
        return ShowBean().apply {
            // Only balance subsidies switch between the expected label and the actual subsidy
            // label. Every other type uses the arrival-time label.
            title = if (rsp?.cashType == CashType.BALANCE_SUBSIDY.code) {
                if (rsp?.paymentTime.isNullOrEmpty()) "预计补贴时间" else "补贴时间"
            } else {
                "到账时间"
            }
            // Example: a successful withdrawal with an empty payment time shows the arrival-time
            // label with the next-day text.
            value = if (rsp?.paymentTime.isNullOrEmpty()) "次日到账" else rsp?.paymentTime
        }
    }

    private fun showPolicyCode(rsp: BillDetailRsp?): ShowBean {
        return ShowBean().apply {
            title = "政策编号"
            value =  rsp?.policyId.orEmpty()
        }
    }

    private fun showPolicyMerCode(rsp: BillDetailRsp?): ShowBean {
        return ShowBean().apply {
            title = "门店编号"
            value =  rsp?.internalShopCode.orEmpty()
        }
    }

    private fun showPolicySubCode(rsp: BillDetailRsp?): ShowBean {
        return ShowBean().apply {
            title = "奖励流水号"
            value =  rsp?.cashNo.orEmpty()
        }
    }

    private fun showPolicyTime(rsp: BillDetailRsp?): ShowBean {
        return ShowBean().apply {
            title = "奖励时间"
            value =  rsp?.paymentTime.orEmpty()
        }
    }

    private fun showQualifyMonth(rsp: BillDetailRsp?): ShowBean {
        return ShowBean().apply {
            title = "达标月份"
            value =  rsp?.qualifyMonth.orEmpty()
        }
    }

    private fun showSettleDate(rsp: BillDetailRsp?): ShowBean {
        return ShowBean().apply {
            title = "补贴时间"
            value = rsp?.settleDate
        }
    }

    private fun showTransAmt(rsp: BillDetailRsp?): ShowBean {
        return ShowBean().apply {
            // An increType of exactly "1" labels the row as a transaction amount. Any other value,
            // including a null response, labels it as a refund amount.
            title = if (rsp?.increType == "1") "交易金额" else "退款金额"
            value =  "${rsp?.transAmt.yuan2formatYuan()}元"
        }
    }

    /**
     * This reveals the form item and relabels it. A click navigates to the flow list, with the
     * number converted to an empty string when it is null. The helper is called only from the void
     * and balance subsidy branches.
     */
    private fun showTransFlow(transFlowNo: String?, label: String = "交易流水") {
        requireView().findViewById<UIKitFormItemText>(R.id.trans_flow_item).visibility = View.VISIBLE
        requireView().findViewById<UIKitFormItemText>(R.id.trans_flow_item).setLabel(label)
        requireView().findViewById<UIKitFormItemText>(R.id.trans_flow_item).onClick {
            val args = SubsidiesTransFlowListFragmentArgs(transFlowNo.orEmpty()).toBundle()
            findNavController().navigate(R.id.action_withdrawDetailFragment_to_subsidiesTransFlowFragment, args)
        }
    }

    /**
     * Unlike the other builders, this one takes a non-null response.
     */
    private fun showTransMercName(rsp: BillDetailRsp): ShowBean {
        return ShowBean().apply {
            title = "交易商户"
            value = rsp.mercName
        }
    }

    private fun showVoidTime(rsp: BillDetailRsp?): ShowBean {
        return ShowBean().apply {
            title = "扣减时间"
            value = rsp?.cashTime
        }
    }

    private fun showWithdrawTime(rsp: BillDetailRsp?): ShowBean {
        return ShowBean().apply {
            title = "申请时间"
            value = rsp?.cashTime
        }
    }

    private fun showWxName(rsp: BillDetailRsp?): ShowBean {
        return ShowBean().apply {
            title = "到账微信"
            value = rsp?.wxNickName.orEmpty()
        }
    }

    override fun enableCacheView(): Boolean = true

    override fun layoutResId(): Int = R.layout.fragment_withdraw_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // isRefresh is set before any view exists. When the observer in onViewCreated attaches,
        // LiveData delivers the current true value to it, which triggers the first fetch. A
        // recreated view re-registers the observer and fetches again while the flag stays true.
        viewModel.isRefresh.value = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init {
            title = getString(R.string.comm_bill_detail)
        }
        // The message link (native://app/subsidy?page=detail&cashNo=...) hands the number on as "cashNo".
        viewModel.isRefresh.observe(viewLifecycleOwner) {
            // The "CASH_NO" argument is tried first, then "cashNo". If neither is present,
            // getDetail receives null. Without arguments, nothing is requested.
            if (it) arguments?.let { bundle -> viewModel.getDetail(bundle.getString("CASH_NO") ?: bundle.getString("cashNo")) }
        }
        // Each emission pairs a possibly null detail with a flag that controls only the list's top
        // padding.
        viewModel.billDetailRsp.observe(viewLifecycleOwner, Observer { pair ->
            val (billDetail, isShowLine) = pair
            // This padding persists only when the detail is null. Otherwise onCashDetailSuccess
            // resets it from the row count.
            requireView().findViewById<RecyclerView>(R.id.lvItems).setPadding(0, if (isShowLine) 15.getDpInt() else 0, 0, 0)
            billDetail?.also {
                onCashDetailSuccess(it)
            }
        })
    }

    /**
     * The view model is resolved lazily through the delegate. Its first access is in onCreate.
     */
    private val viewModel by viewModelDelegate

}
