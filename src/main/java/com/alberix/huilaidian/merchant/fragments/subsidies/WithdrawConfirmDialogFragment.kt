/*
 * Shows a withdrawal confirmation dialog: callers set pickAmt and a confirm callback, and the
 * dialog displays the formatted amount with cancel and confirm buttons. pickAmt may be set before
 * the view exists, and onViewCreated reapplies it once the layout is in place.
 */
package com.alberix.huilaidian.merchant.fragments.subsidies

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.utils.yuan2formatYuan
import kotlinx.android.synthetic.main.withdraw_confirm_dialog_fragment.*
import net.welvenia.android.uikit.dialog.AlertDialogFragment

@SuppressLint("SetTextI18n")
class WithdrawConfirmDialogFragment : AlertDialogFragment() {
    /**
     * Defaults to a no-op, so confirming without a listener does nothing.
     */
    private var mListener: () -> Unit = {}
    var pickAmt: String = ""
        set(value) {
            field = value
            // tvWithdrawAmt is null until the layout exists, so an early assignment only stores
            // the value.
            tvWithdrawAmt?.text = "¥${yuan2formatYuan(pickAmt, false)}"
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCustomView(R.layout.withdraw_confirm_dialog_fragment)
        // Must follow setCustomView, since this self-assignment reruns the setter to push an
        // earlier value into the new view.
        pickAmt = pickAmt
        setTitle("余额提现")
        setNegativeButton("取消") { dialog, _ ->
            dialog.dismiss()
        }
        setPositiveButton("确定") { _, _ ->
            mListener()
        }
    }

    fun setOnConfirmListener(listener: () -> Unit) {
        mListener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
