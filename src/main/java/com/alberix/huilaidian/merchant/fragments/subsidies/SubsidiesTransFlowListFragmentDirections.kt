/*
 * Builds the navigation request from the transaction flow list to its detail screen. It bundles
 * transFlowNo under the same key that SubsidiesTransFlowListFragmentArgs.fromBundle reads.
 */
package com.alberix.huilaidian.merchant.fragments.subsidies

import android.os.Bundle
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.R

/**
 * Cannot be instantiated; callers use only the companion factory.
 */
class SubsidiesTransFlowListFragmentDirections private constructor() {
  private data class ActionSubsidiesTransFlowFragmentToSubsidiesTransFlowDetailFragment(
    val transFlowNo: String
  ) : NavDirections {
    override val actionId: Int =
        R.id.action_subsidiesTransFlowFragment_to_subsidiesTransFlowDetailFragment

    /**
     * A new Bundle is built on each read, so changes to one returned copy never reach later reads.
     */
    override val arguments: Bundle get() {
      val result = Bundle()
      result.putString("transFlowNo", this.transFlowNo)
      return result
    }
  }

  companion object {
    fun actionSubsidiesTransFlowFragmentToSubsidiesTransFlowDetailFragment(transFlowNo: String):
        NavDirections = ActionSubsidiesTransFlowFragmentToSubsidiesTransFlowDetailFragment(transFlowNo)
  }
}
