/*
 * Shows a confirmation dialog with the bank name and card number taken from navigation arguments,
 * and runs a caller-set callback only when the positive button is pressed.
 */
package com.alberix.huilaidian.merchant.fragments.bindcard

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.utils.showCardNoWithSpace
import kotlinx.android.synthetic.main.dialog_bind_card_confirm.*
import net.welvenia.android.uikit.dialog.AlertDialogFragment

class BindCardConfirmDialogFragment : AlertDialogFragment() {
    /**
     * Defaults to a no-op, so the positive button works even if setOnConfirmListener is never
     * called; a later call replaces the earlier listener.
     */
    private var mListener: () -> Unit = {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCustomView(R.layout.dialog_bind_card_confirm)
        val args = BindCardConfirmDialogFragmentArgs.fromBundle(requireArguments())
        tvBankName?.let { it.text = args.bankName }
        // A missing card number becomes an empty string, so showCardNoWithSpace never receives
        // null here.
        tvBankCardNo?.let { it.text = showCardNoWithSpace(args.bankCardNo ?: "") }
        setNegativeButton("取消") { dialog: DialogFragment, _: Int ->
            dialog.dismiss()
        }
        setPositiveButton("确定") { dialog: DialogFragment, _: Int ->
            dialog.dismiss()
            // Runs after dismiss; the negative button only dismisses and never calls it.
            mListener()
        }
    }

    fun setOnConfirmListener(listener: () -> Unit) {
        this.mListener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
