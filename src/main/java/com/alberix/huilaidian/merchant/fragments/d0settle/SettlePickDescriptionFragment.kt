/*
 * Fills the withdrawal description screen from a merchant settlement info argument: the accepted
 * time window, the per-transaction, daily and monthly limits, and the fee rate.
 */
package com.alberix.huilaidian.merchant.fragments.d0settle

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.toDoubleYuan

class SettlePickDescriptionFragment : BaseFragment() {

    override fun layoutResId(): Int = R.layout.fragment_settle_pick_description

    /**
     * Returns "" for null or empty input, "不限制" when the converted value is negative, otherwise
     * the raw string plus "元"; e.g. "500" gives "500元" and "-1" gives "不限制".
     */
    private fun amountLimit(amount: String?): String {
        return if (amount.isNullOrEmpty()) {
            ""
        } else {
            if (amount.toDoubleYuan() >= 0) {
                "${amount}元"
            } else {
                "不限制"
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init {
            title = "提现说明"
        }

        // A missing arguments bundle becomes empty, leaving fromBundle to decide how absence is
        // handled.
        val args = (arguments ?: Bundle()).let { SettlePickDescriptionFragmentArgs.fromBundle(it) }
        val settleMrchInfo = args.settleMrchInfo

        val tvTime = requireView().findViewById<TextView>(R.id.tvTime)
        tvTime?.let {
            it.text =
                "提现业务受理时段为${settleMrchInfo.withdrawTimeStart} - ${settleMrchInfo.withdrawTimeEnd}。"
        }

        val tvAmount = requireView().findViewById<TextView>(R.id.tvAmount)
        tvAmount?.let {
            // Each limit line ends with a newline except the monthly one, so the three join into
            // three lines.
            val singleMaxAmt = "· 单笔最高提现金额${amountLimit(settleMrchInfo.singleMaxAmt)}\n"
            val dayMaxAmt = "· 单日最高提现金额${amountLimit(settleMrchInfo.dayMaxAmt)}\n"
            val monthMaxAmt = "· 月最高提现金额${amountLimit(settleMrchInfo.monthMaxAmt)}"
            it.text = singleMaxAmt + dayMaxAmt + monthMaxAmt
        }

        // A null settleRate gives 0.0; the converted value is divided by 10 before being shown as
        // a percent, so 6.0 displays as 0.6%.
        val rate = (settleMrchInfo.settleRate?.toDoubleYuan() ?: 0.0) / 10
        val tvRate = requireView().findViewById<TextView>(R.id.tvRate)
        tvRate?.let {
            it.text = "手续费为提现金额的${rate}%，将从提现金额中扣除。"
        }

    }

}
