/*
 * Builds the navigation directions that move from the first phone-change screen to the second,
 * wrapping one fixed action id with no arguments for NavController.navigate.
 */
package com.alberix.huilaidian.merchant.fragments.others

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.R

/**
 * The private constructor blocks instances, so callers use only the companion's factory.
 */
class UserPhoneModify1FragmentDirections private constructor() {
  companion object {
    /**
     * @return a [NavDirections.getActionId] of `action_userPhoneModify1Fragment_to_userPhoneModify2Fragment` useable in NavController#navigate(NavDirections)}.
     */
    public fun actionUserPhoneModify1FragmentToUserPhoneModify2Fragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_userPhoneModify1Fragment_to_userPhoneModify2Fragment)
  }
}
