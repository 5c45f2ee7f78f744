/*
 * Shows a refund dialog where the user enters an amount and their login password. The refundable
 * maximum can be set through setRefundableAmt before or after the view exists. That maximum sets
 * the hint, caps the amount watcher and fills the field when refund-all is tapped. On confirm, the
 * checks run in order: empty amount, non-positive amount, then empty password, and each failure
 * shows a toast. Otherwise the dialog closes and onRefundableListener receives the parsed amount
 * as a string and the password passed through SHA256Util.encode.
 */
package com.alberix.huilaidian.merchant.fragments.refund

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.utils.SHA256Util
import com.alberix.huilaidian.merchant.utils.amountTextChangeWatch
import com.alberix.huilaidian.merchant.utils.hideSoftInputFromWindow
import com.alberix.huilaidian.merchant.utils.yuan2doubleYuan
import com.alberix.huilaidian.merchant.utils.yuan2formatYuan

import net.welvenia.android.uikit.dialog.AlertDialogFragment
import net.welvenia.android.uikit.toast

class TransRefundAmtDialogFragment : AlertDialogFragment() {

  private var mRefundableAmt : String? = null

  var onRefundableListener: (refundAmt: String, userPwd: String) -> Unit = { _, _ -> }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    return object : Dialog(requireContext(), theme) {
      /**
       * Hides the soft keyboard on every dismissal path, including both button handlers, before
       * the dialog closes.
       */
      override fun dismiss() {
        requireView().hideSoftInputFromWindow()
        super.dismiss()
      }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setCustomView(R.layout.layout_refund_amt_input)
    setTitle("确认退款")
    setMessage("退回该笔交易金额需要验证当前用户的登录密码")
    setMessageColor(Color.parseColor("#818181"))

    // Replays an amount that was set before the view existed, when the hint could not yet be
    // written.
    mRefundableAmt?.run { setRefundableAmt(this) }

    requireView().findViewById<TextView>(R.id.btnRefundAll)?.onClick {
      val maxRefundableAmt = mRefundableAmt
      val tempMax = yuan2formatYuan(maxRefundableAmt)
      val inputLen = tempMax.count()
      this.view?.findViewById<EditText>(R.id.etRefundableAmt)?.setText(tempMax)
      this.view?.findViewById<EditText>(R.id.etRefundableAmt)?.setSelection(inputLen)
    }
    requireView().findViewById<EditText>(R.id.etRefundableAmt)
        ?.addTextChangedListener(amountTextChangeWatch(max = yuan2doubleYuan(mRefundableAmt?:"0.0"), outRangeForceInput = true))

    setNegativeButton("取消") { dialog, _ ->
      dialog.dismiss()
    }
    setPositiveButton("确定") { dialog, _ ->

      val refundAmount =
        this.view?.findViewById<EditText>(R.id.etRefundableAmt)?.text?.toString()?:""
      val userPwd = this.view?.findViewById<EditText>(R.id.etUserPwd)?.text?.toString()?:""
      when {
        refundAmount.isEmpty() -> toast("请输入退款金额")
        yuan2doubleYuan(refundAmount) <= 0.0 -> toast("退款金额不能为零")
        userPwd.isEmpty() -> toast("请验证用户登录密码")
        else -> {
          dialog.dismiss()
          onRefundableListener(yuan2doubleYuan(refundAmount).toString(),SHA256Util.encode(userPwd))
        }
      }
    }
  }

  fun setRefundableAmt(amt : String){
    mRefundableAmt = amt
    view?.findViewById<EditText>(R.id.etRefundableAmt)?.hint =
      "最多可退${yuan2formatYuan(amt)}"
  }
}
