/*
 * Provides one global action to the merchant-modify destination by delegating to
 * MrchModifyNavigation; the class cannot be instantiated.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.MrchModifyNavigation

class MrchPhoneModify2FragmentDirections private constructor() {
    companion object {

        fun actionGlobalMrchModifyFragment(): NavDirections = MrchModifyNavigation.mrchModify()
    }
}
