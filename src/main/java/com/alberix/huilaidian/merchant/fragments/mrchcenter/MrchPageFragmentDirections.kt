/*
 * Gives the merchant page its global action to the merchant-modify screen by delegating to
 * MrchModifyNavigation.mrchModify.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.MrchModifyNavigation

class MrchPageFragmentDirections private constructor() {
    companion object {
        fun actionGlobalMrchModifyFragment(): NavDirections = MrchModifyNavigation.mrchModify()
    }
}
