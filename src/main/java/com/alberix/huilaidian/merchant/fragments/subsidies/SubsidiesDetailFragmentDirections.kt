/*
 * Builds the navigation actions that leave the withdraw detail screen. One goes toward the old
 * bill screen and carries no arguments. The other goes toward the trans-flow screen and carries a
 * transaction flow number.
 */
package com.alberix.huilaidian.merchant.fragments.subsidies

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.R

class SubsidiesDetailFragmentDirections private constructor() {
  private data class ActionWithdrawDetailFragmentToSubsidiesTransFlowFragment(
    val transFlowNo: String
  ) : NavDirections {
    override val actionId: Int =
        R.id.action_withdrawDetailFragment_to_subsidiesTransFlowFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The argument travels under the key "transFlowNo", and the destination must read it under
        // that same key.
        result.putString("transFlowNo", this.transFlowNo)
        return result
      }
  }

  companion object {
    fun actionWithdrawDetailFragmentToOldBillFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_withdrawDetailFragment_to_oldBillFragment)

    fun actionWithdrawDetailFragmentToSubsidiesTransFlowFragment(transFlowNo: String): NavDirections
        = ActionWithdrawDetailFragmentToSubsidiesTransFlowFragment(transFlowNo)
  }
}
