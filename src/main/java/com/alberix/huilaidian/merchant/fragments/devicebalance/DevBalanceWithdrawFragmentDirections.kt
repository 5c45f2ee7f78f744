/*
 * Offers the four navigation actions out of the withdrawal screen, each wrapping one action id
 * from R in an ActionOnlyNavDirections. The private constructor leaves the companion functions as
 * the only way to get these directions.
 */
package com.alberix.huilaidian.merchant.fragments.devicebalance

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.R

class DevBalanceWithdrawFragmentDirections private constructor() {
  companion object {
    /**
     * None of these actions take arguments, so each target destination gets an empty argument set
     * from them.
     */
    fun actionDevBalanceWithdrawFragmentToMrchBindFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_devBalanceWithdrawFragment_to_mrchBindFragment)

    fun actionDevBalanceWithdrawFragmentToRiskMrchFailGraph(): NavDirections =
        ActionOnlyNavDirections(R.id.action_devBalanceWithdrawFragment_to_risk_mrch_fail_graph)

    fun actionDevBalanceWithdrawFragmentToUnfilledMrchFailGraph(): NavDirections =
        ActionOnlyNavDirections(R.id.action_devBalanceWithdrawFragment_to_unfilled_mrch_fail_graph)

    fun actionDevBalanceWithdrawFragmentToWithdrawCodeGraph(): NavDirections =
        ActionOnlyNavDirections(R.id.action_devBalanceWithdrawFragment_to_withdraw_code_graph)
  }
}
