/*
 * Exposes this dialog's only navigation action, which delegates to
 * MrchModifyNavigation.mrchModify() for its destination.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.MrchModifyNavigation

class EContractDialogFragmentDirections private constructor() {
    companion object {
        fun actionGlobalMrchModifyFragment(): NavDirections = MrchModifyNavigation.mrchModify()
    }
}
