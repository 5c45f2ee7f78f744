/*
 * Wraps the cancellation screen's single outgoing action as NavDirections with no arguments; the
 * private constructor leaves the companion function as the only entry.
 */
package com.alberix.huilaidian.merchant.fragments.cancelregistration

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.R

class CancelRegistrationMainFragmentDirections private constructor() {
  companion object {
    public fun actionToInputSmsAndPwdFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_to_inputSmsAndPwdFragment)
  }
}
