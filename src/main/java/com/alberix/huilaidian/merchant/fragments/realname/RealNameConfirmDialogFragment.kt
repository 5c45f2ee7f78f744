/*
 * Shows a confirmation dialog with the real name and ID card number read from its navigation
 * arguments. Cancel only closes the dialog. Confirm closes it and then runs the callback
 * registered through setOnConfirmListener.
 */
package com.alberix.huilaidian.merchant.fragments.realname

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.alberix.huilaidian.merchant.R

import net.welvenia.android.uikit.dialog.AlertDialogFragment

class RealNameConfirmDialogFragment : AlertDialogFragment() {

  /**
   * Defaults to a no-op, so confirming before any listener is registered only closes the dialog.
   */
  private var mListener: () -> Unit = {}

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setCustomView(R.layout.dialog_real_name_confirm)
    val args = RealNameConfirmDialogFragmentArgs.fromBundle(requireArguments())
    // 显示真实姓名
    requireView().findViewById<TextView>(R.id.tvRealName)?.text = args.realName
    // 显示身份证号
    requireView().findViewById<TextView>(R.id.tvIdCardNo)?.text = args.idCardNo

    setNegativeButton("取消") { dialog, _ ->
      dialog.dismiss()
    }
    setPositiveButton("确定") { dialog, _ ->
      dialog.dismiss()
      mListener()
    }
  }

  fun setOnConfirmListener(listener: () -> Unit) {
    mListener = listener
  }
}
