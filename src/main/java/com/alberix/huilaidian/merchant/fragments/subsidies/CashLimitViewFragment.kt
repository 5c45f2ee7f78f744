/*
 * Shows the withdrawal rules screen. It first fills three text views with placeholder text, then
 * asks the view model for the cash limits and rewrites the same views from the result. Each amount
 * goes through amountLimit before being formatted into a three-line bullet text.
 */
package com.alberix.huilaidian.merchant.fragments.subsidies

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.onceFirstObserve
import com.alberix.huilaidian.merchant.utils.toDoubleYuan
import com.alberix.huilaidian.merchant.viewmodels.CashLimitViewViewModel

class CashLimitViewFragment : BaseFragment() {

    override fun layoutResId(): Int = R.layout.fragment_cash_limit_view

    private val viewModel: CashLimitViewViewModel by fragmentViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar?.init {
            title = "提现说明"
        }

        // The placeholders keep the format text visible until the query returns. If a view is not
        // found, the safe call skips it.
        requireView().findViewById<TextView>(R.id.tvLimitTime)?.let {
            it.text = String.format(TIME_FORMAT , "", "")
        }
        requireView().findViewById<TextView>(R.id.tvLimitAmount)?.let {
            it.text = String.format(AMOUNT_FORMAT, amountLimit(""), amountLimit(""), amountLimit(""))
        }
        requireView().findViewById<TextView>(R.id.tvDayMaxCount)?.let {
            it.text = String.format(DAY_MAX_CASH_COUNT , "0")
        }

        // Observation is tied to viewLifecycleOwner rather than to the fragment, matching the
        // lifetime of the views it updates. A null dayMaxCashNum falls back to "0", the same as
        // the placeholder.
        viewModel.queryCashLimit().onceFirstObserve(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.tvLimitTime)?.let { time ->
                time.text = String.format(TIME_FORMAT , it.cashLimitBeginTime, it.cashLimitEndTime)
            }
            requireView().findViewById<TextView>(R.id.tvLimitAmount)?.let { amount ->
                amount.text = String.format(AMOUNT_FORMAT, amountLimit(it.singleMaxAmt), amountLimit(it.dayMaxAmt), amountLimit(it.monthMaxAmt))
            }
            requireView().findViewById<TextView>(R.id.tvDayMaxCount)?.let { count ->
                count.text = String.format(DAY_MAX_CASH_COUNT, it.dayMaxCashNum ?: "0")
            }
        }
    }

    private fun amountLimit(price: String?): String {
        return when {
            price.isNullOrEmpty() -> ""
            price.toDoubleYuan() >= 0 -> "${price}元"
            else -> "不限制"
        }
    }

    companion object {
        private const val TIME_FORMAT = "提现业务受理时段为%s - %s"

        private const val DAY_MAX_CASH_COUNT = "用户每日可提现次数%s次"

        private const val AMOUNT_FORMAT = "· 单笔最高提现金额%s\n" +
                "· 日最高提现额度%s\n" +
                "· 月最高提现额度%s"
    }
}
