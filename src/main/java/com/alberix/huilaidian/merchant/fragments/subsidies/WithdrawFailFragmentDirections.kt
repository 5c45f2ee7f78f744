/*
 * Builds an argument-free NavDirections for the withdraw-fail to merchant-modify action; the
 * fragment instead navigates by action id with a bundle.
 */
package com.alberix.huilaidian.merchant.fragments.subsidies

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.R

class WithdrawFailFragmentDirections private constructor() {
  companion object {
    fun actionWithdrawFailFragmentToMrchModifyFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_withdrawFailFragment_to_mrchModifyFragment)
  }
}
