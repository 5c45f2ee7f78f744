/*
 * Builds argument-free NavDirections for each navigation action that leaves WithdrawFragment: the
 * two failure screens, the message code screen, the bank card management graph and the cash limit
 * view. Each call returns a new ActionOnlyNavDirections wrapping one action id, and the private
 * constructor leaves only the companion functions for callers.
 */
package com.alberix.huilaidian.merchant.fragments.subsidies

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.R

class WithdrawFragmentDirections private constructor() {
  companion object {
    fun actionWithdrawFragmentToWithdrawFailFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_withdrawFragment_to_withdrawFailFragment)

    fun actionWithdrawFragmentToMessageCodeFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_withdrawFragment_to_messageCodeFragment)

    fun actionWithdrawFragmentToBankCardManageGraph(): NavDirections =
        ActionOnlyNavDirections(R.id.action_withdrawFragment_to_bank_card_manage_graph)

    fun actionWithdrawFragmentToCashLimitViewFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_withdrawFragment_to_cashLimitViewFragment)

    fun actionWithdrawFragmentToWithdrawRiskFailFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_withdrawFragment_to_withdrawRiskFailFragment)
  }
}
