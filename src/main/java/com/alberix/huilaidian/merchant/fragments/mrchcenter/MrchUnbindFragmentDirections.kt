/*
 * Exposes one global action, delegating to MrchModifyNavigation.mrchModify(); the private
 * constructor prevents instances.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.MrchModifyNavigation

class MrchUnbindFragmentDirections private constructor() {
    companion object {
        fun actionGlobalMrchModifyFragment(): NavDirections = MrchModifyNavigation.mrchModify()
    }
}
