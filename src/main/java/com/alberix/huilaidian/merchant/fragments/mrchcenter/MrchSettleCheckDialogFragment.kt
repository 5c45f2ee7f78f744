/*
 * Shows the settlement card details passed in through navigation arguments and keeps the submit
 * button disabled through a five-second countdown before the caller's confirm action can run.
 * onViewCreated fills the custom layout from MrchSettleCheckDialogFragmentArgs, then starts a
 * main-scope coroutine that relabels the button once a second through setConfirmEnabled and
 * finally enables it. countDownJob is shared by onViewCreated, dismiss and onDestroyView, and the
 * last two cancel it so the countdown stops updating the button once the dialog closes.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alberix.huilaidian.merchant.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.welvenia.android.uikit.dialog.AlertDialogFragment

class MrchSettleCheckDialogFragment : AlertDialogFragment(), CoroutineScope by MainScope() {

  private var countDownJob: Job? = null

  /**
   * While disabled, the label shows the remaining seconds in the negative text color; once
   * enabled, it shows the plain label in the positive color.
   */
  private fun setConfirmEnabled(isEnabled: Boolean, countDown: Int) {
    this.setPositiveButtonEnabled(isEnabled)
    if (isEnabled) {
      this.setPositiveButtonText("提交结算信息")
      this.setPositiveButtonTextColor(ContextCompat.getColor(requireContext(), R.color.uikit_alert_positive_text_color))
    }else{
      this.setPositiveButtonText("提交结算信息(${countDown}s)")
      this.setPositiveButtonTextColor(ContextCompat.getColor(requireContext(), R.color.uikit_alert_negative_text_color))
    }
  }
  override fun dismiss() {
    if(countDownJob?.isActive == true){
      countDownJob?.cancel()
    }
    super.dismiss()
  }
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setCustomView(R.layout.mrch_settle_check_fragment)
    val args = MrchSettleCheckDialogFragmentArgs.fromBundle(requireArguments())
    val settleInfo = args.settleInfo
    requireView().findViewById<TextView>(R.id.tvAccount)?.text = settleInfo.settleName

    requireView().findViewById<TextView>(R.id.tvCardNo)?.text = settleInfo.settleCardNo

    requireView().findViewById<TextView>(R.id.tvBankProv)?.text = settleInfo.bankProv

    requireView().findViewById<TextView>(R.id.tvBankName)?.text = settleInfo.bankName

    requireView().findViewById<TextView>(R.id.tvBranchName)?.text = args.branchName

    // With this off, the back key and outside touches do not dismiss the dialog, so only the close
    // button or the submit button can close it.
    isCancelable = false

    this.setCloseButtonVisibility(View.VISIBLE)

    // The dialog is dismissed before the listener runs, so the countdown job is already cancelled
    // when the listener is called.
    this.setPositiveButton("提交结算信息(5s)") { dialog, _ ->
      dialog.dismiss()
      mConfirmListener()

    }
    var count = 5
    setPositiveButtonTextSize(16)
    setPositiveButtonTextColor(ContextCompat.getColor(requireContext(), R.color.uikit_alert_negative_text_color))
    setPositiveButtonEnabled(false)
    // With count at 5, the loop shows 5, 4, 3, 2 and 1, waiting one second after each. The
    // pre-decrement then takes count from 1 to 0 and ends the loop, so the button is enabled after
    // about five seconds with count at 0, which the enabled branch ignores.
    countDownJob = launch {
      do {
        setConfirmEnabled(false, count)
        delay(1000)
      } while (--count > 0)
      setConfirmEnabled(true, count)
    }
  }

  /**
   * The default does nothing, so a click made before setInfoConfirmListener is called only
   * dismisses the dialog.
   */
  private var mConfirmListener: () -> Unit = {}

  fun setInfoConfirmListener(listener: () -> Unit) {
    mConfirmListener = listener
  }

  /**
   * Cancelling here stops the coroutine from calling requireContext or touching the button after
   * the view has been destroyed.
   */
  override fun onDestroyView() {
    countDownJob?.cancel()
    countDownJob = null
    super.onDestroyView()
  }
}
