/*
 * Builds the navigation requests that lead away from the payment code screen. Actions that take no
 * arguments use ActionOnlyNavDirections with only an action id. Actions that carry data use
 * private data classes holding nullable strings, reached only through the companion factories.
 * Each data class has a fixed action id and builds a new Bundle every time its arguments are read.
 */
package com.alberix.huilaidian.merchant.fragments.qrcode

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.R

/**
 * The private constructor leaves the companion factories as the only entry point.
 */
class PaymentCodeFragmentDirections private constructor() {
  companion object {
    /**
     * With the default null, the Bundle still gets an "equipCsn" key holding null, so
     * PaymentCodeSetAmountFragmentArgs.fromBundle finds the key and reads null.
     */
    fun actionPaymentCodeFragmentToPaymentCodeSetAmountFragment(equipCsn: String? = null): NavDirections
        = ActionPaymentCodeFragmentToPaymentCodeSetAmountFragment(equipCsn)

    fun actionPaymentCodeFragmentToVoiceAndMessageSettingsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_paymentCodeFragment_to_voiceAndMessageSettingsFragment)

    fun actionPaymentCodeFragmentToTransRefundFragment(orderNo: String? = null, payNo: String? =
        null): NavDirections = ActionPaymentCodeFragmentToTransRefundFragment(orderNo, payNo)

    fun actionPaymentCodeFragmentToPayB2CInputFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_paymentCodeFragment_to_payB2CInputFragment)

    fun actionPaymentCodeFragmentToMerchantListFragment(selectMerNo: String? = null): NavDirections
        = ActionPaymentCodeFragmentToMerchantListFragment(selectMerNo)

  }

  /**
   * Being a data class, two requests with the same equipCsn compare equal.
   */
  private data class ActionPaymentCodeFragmentToPaymentCodeSetAmountFragment(
    val equipCsn: String? = null
  ) : NavDirections {
    override val actionId: Int = R.id.action_paymentCodeFragment_to_paymentCodeSetAmountFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // This key must match the one read in PaymentCodeSetAmountFragment.onCreate and
        // PaymentCodeSetAmountFragmentArgs.fromBundle.
        result.putString("equipCsn", equipCsn)
        return result
      }
  }

  private data class ActionPaymentCodeFragmentToTransRefundFragment(
    val orderNo: String? = null,
    val payNo: String? = null
  ) : NavDirections {
    override val actionId: Int = R.id.action_paymentCodeFragment_to_transRefundFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // Both keys are always written, so a refund started with only orderNo still carries a
        // payNo key holding null.
        result.putString("orderNo", orderNo)
        result.putString("payNo", payNo)
        return result
      }
  }

  private data class ActionPaymentCodeFragmentToMerchantListFragment(
    val selectMerNo: String? = null
  ) : NavDirections {
    override val actionId: Int = R.id.action_paymentCodeFragment_to_merchantListFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The key is "select_mer_no", not the property name, so the receiving screen must read
        // that exact string.
        result.putString("select_mer_no", selectMerNo)
        return result
      }
  }
}
