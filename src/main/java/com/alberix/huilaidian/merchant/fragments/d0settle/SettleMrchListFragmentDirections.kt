/*
 * Supplies the four navigation actions available from the settle merchant screen, each exposed as
 * a factory on the companion object with no instance ever created.
 */
package com.alberix.huilaidian.merchant.fragments.d0settle

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.R

class SettleMrchListFragmentDirections private constructor() {
  companion object {
    /**
     * ActionOnlyNavDirections carries just the action ID, so these destinations receive an empty
     * arguments bundle.
     */
    fun actionSettleMrchToSettlePickFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settleMrch_to_settlePickFragment)

    fun actionSettleMrchToSettleSettingsFragment3(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settleMrch_to_settleSettingsFragment3)

    fun actionSettleMrchToSettleFlowListFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settleMrch_to_settleFlowListFragment)

    fun actionSettleMrchToSettleAutoPickAmtFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settleMrch_to_settleAutoPickAmtFragment)
  }
}
