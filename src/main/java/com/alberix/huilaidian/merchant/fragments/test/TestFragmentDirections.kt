/*
 * Factory methods return NavDirections for three navigation actions. Each is an
 * ActionOnlyNavDirections holding just an action id with no arguments. The private constructor
 * leaves the companion as the only way in.
 */
package com.alberix.huilaidian.merchant.fragments.test

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.R

class TestFragmentDirections private constructor() {
  companion object {
    fun actionTestFragmentToWithdrawRiskFailFragment2(): NavDirections =
        ActionOnlyNavDirections(R.id.action_testFragment_to_withdrawRiskFailFragment2)

    /**
     * This action id starts from the withdraw-risk screen rather than from TestFragment.
     */
    fun actionWithdrawRiskFailFragmentToSubsidiesRiskAppealGraph(): NavDirections =
        ActionOnlyNavDirections(R.id.action_withdrawRiskFailFragment_to_subsidies_risk_appeal_graph)

    fun actionTestFragmentToBindingSelectDeviceFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_testFragment_to_BindingSelectDeviceFragment)
  }
}
