/*
 * Supplies NavDirections for the action from the account binding screen to the phone change
 * screen; only the companion factory builds it.
 */
package com.alberix.huilaidian.merchant.fragments.others

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.R

class AccountBindFragmentDirections private constructor() {
  companion object {
    fun actionAccountBindFragmentToUserPhoneModify1Fragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_accountBindFragment_to_userPhoneModify1Fragment)
  }
}
