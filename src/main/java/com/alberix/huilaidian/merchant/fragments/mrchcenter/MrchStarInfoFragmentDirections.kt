/*
 * Exposes one navigation action, whose NavDirections are built by MrchModifyNavigation.mrchModify.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.MrchModifyNavigation

class MrchStarInfoFragmentDirections private constructor() {
  companion object {
    fun actionGlobalMrchModifyFragment(): NavDirections =
        MrchModifyNavigation.mrchModify()
  }
}
