/*
 * Builds navigation directions from the device balance detail screen to the withdraw screen,
 * carrying the amount and serial number as strings in a Bundle.
 */
package com.alberix.huilaidian.merchant.fragments.devicebalance

import android.os.Bundle
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.R

/**
 * The private constructor leaves the companion factory as the only way to get these directions.
 */
class DevBalanceDetailFragmentDirections private constructor() {
  private data class ActionToDevBalanceWithdrawFragment(
    val amount: String,
    val serialNo: String
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_to_devBalanceWithdrawFragment

    override val arguments: Bundle
      get() {
        // A fresh Bundle is built on every read, so callers never share one.
        val result = Bundle()
        result.putString("amount", this.amount)
        result.putString("serialNo", this.serialNo)
        return result
      }
  }

  companion object {
    fun actionToDevBalanceWithdrawFragment(amount: String, serialNo: String): NavDirections =
        ActionToDevBalanceWithdrawFragment(amount, serialNo)
  }
}
