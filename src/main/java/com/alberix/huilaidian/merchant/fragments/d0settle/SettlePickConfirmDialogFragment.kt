/*
 * Shows a withdrawal confirmation dialog filled from four navigation string arguments: amount,
 * fee, rate and minimum fee. The host registers a callback with setOnConfirmListener, and pressing
 * the positive button runs it; cancel only dismisses.
 */
package com.alberix.huilaidian.merchant.fragments.d0settle

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alberix.huilaidian.merchant.R
import net.welvenia.android.uikit.dialog.AlertDialogFragment

class SettlePickConfirmDialogFragment : AlertDialogFragment() {

    /**
     * Defaults to a no-op, so confirming before a listener is set does nothing.
     */
    private var mListener: () -> Unit = {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCustomView(R.layout.settle_pick_confirm_dialog_fragment)
        // Throws if the fragment has no arguments or if any of the four keys is absent or null.
        val args = SettlePickConfirmDialogFragmentArgs.fromBundle(requireArguments())

        val tvCashAmt = this.view?.findViewById<TextView>(R.id.tvCashAmt)
        tvCashAmt?.let {
            // Shown as passed: cashAmt "100.00" displays "¥100.00".
            it.text = "¥${args.cashAmt}"
        }

        val tvChargeAmt = this.view?.findViewById<TextView>(R.id.tvChargeAmt)
        tvChargeAmt?.let {
            it.text = "${args.chargeAmt} 元"
        }

        val tvRate = this.view?.findViewById<TextView>(R.id.tvRate)
        tvRate?.let {
            it.text = "${args.rate}%"
        }

        val tvMinChargeAmt = this.view?.findViewById<TextView>(R.id.tvMinChargeAmt)
        tvMinChargeAmt?.let {
            it.text = "(最低 ${args.minChargeAmt})"
        }

        setTitle("提现金额")
        setNegativeButton("取消") { dialog, _ ->
            dialog.dismiss()
        }
        setPositiveButton("提现", { _, _ -> mListener.invoke() })
    }

    fun setOnConfirmListener(listener: () -> Unit) {
        mListener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
