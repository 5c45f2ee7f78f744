/*
 * Gives a directions object for the global merchant-modify action, the same one
 * MrchModifyNavigation.mrchModify returns.
 */
package com.alberix.huilaidian.merchant

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class MrchModifyDirections private constructor() {
    companion object {
        /** 商户修改 */
        fun mrchModify(): NavDirections = ActionOnlyNavDirections(R.id.action_global_mrchModifyFragment)
    }
}
