/*
 * Wraps one navigation action id in NavDirections, so callers can move to the verified home
 * destination without passing arguments.
 */
package com.alberix.huilaidian.merchant.fragments.realname

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.alberix.huilaidian.merchant.R

class RealNameAuthFragmentDirections private constructor() {
  companion object {
    fun actionToVerifiedHomeFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_to_verifiedHomeFragment)
  }
}
