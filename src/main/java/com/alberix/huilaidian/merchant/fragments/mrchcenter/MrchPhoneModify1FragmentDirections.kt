/*
 * Lists the first phone-change step's targets. The action to the second step carries no arguments,
 * so callers pass mrchNo and oldPhone in a Bundle alongside the action id. The global
 * merchant-modify action is shared through MrchModifyNavigation.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.MrchModifyNavigation
import com.alberix.huilaidian.merchant.R

class MrchPhoneModify1FragmentDirections private constructor() {
    companion object {
        fun actionModify1FragmentToPhoneModify2Fragment(): NavDirections = ActionOnlyNavDirections(R.id.action_modify1Fragment_to_phoneModify2Fragment)

        fun actionGlobalMrchModifyFragment(): NavDirections = MrchModifyNavigation.mrchModify()
    }
}
