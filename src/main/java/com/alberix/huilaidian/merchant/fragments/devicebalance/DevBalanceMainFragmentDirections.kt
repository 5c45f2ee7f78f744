/*
 * Builds the navigation action to the detail screen. The private constructor means the class is
 * used only through its companion factory.
 */
package com.alberix.huilaidian.merchant.fragments.devicebalance

import android.os.Bundle
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.R

class DevBalanceMainFragmentDirections private constructor() {
  private data class ActionToDevBalanceDetailFragment(
    val serialNo: String
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_to_devBalanceDetailFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The action's only argument, stored under the key serialNo.
        result.putString("serialNo", this.serialNo)
        return result
      }
  }

  companion object {
    fun actionToDevBalanceDetailFragment(serialNo: String): NavDirections =
        ActionToDevBalanceDetailFragment(serialNo)
  }
}
