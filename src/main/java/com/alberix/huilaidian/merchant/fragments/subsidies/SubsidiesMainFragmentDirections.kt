/*
 * Supplies the navigation actions that leave the subsidies main screen, each a bare action id with
 * no arguments, so callers hand the returned NavDirections straight to a NavController. The
 * private constructor leaves the companion functions as the only way in.
 */
package com.alberix.huilaidian.merchant.fragments.subsidies

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.R

class SubsidiesMainFragmentDirections private constructor() {
  companion object {
    fun actionSubsidiesMainFragmentToMainMrchFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_subsidiesMainFragment_to_mainMrchFragment)

    fun actionSubsidiesMainFragmentToMrchBindFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_subsidiesMainFragment_to_mrchBindFragment)

    fun actionSubsidiesMainFragmentToMrchModifyFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_subsidiesMainFragment_to_mrchModifyFragment)

    /**
     * Unlike the route out of the withdraw detail screen, this one passes no transaction number.
     */
    fun actionSubsidiesMainFragmentToWithdrawDetailFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_subsidiesMainFragment_to_withdrawDetailFragment)

    fun actionSubsidiesMainFragmentToWithdrawFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_subsidiesMainFragment_to_withdrawFragment)
  }
}
