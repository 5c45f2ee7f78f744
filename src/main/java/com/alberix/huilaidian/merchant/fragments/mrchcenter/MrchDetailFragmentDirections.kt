/*
 * Supplies the detail screen's three navigation actions. Two are plain actions to the
 * settleModifyFragment and mrchPhoneModify1Fragment destinations, and neither carries arguments.
 * The third is a global modify action that delegates to MrchModifyDirections.mrchModify().
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.MrchModifyDirections
import com.alberix.huilaidian.merchant.R

class MrchDetailFragmentDirections private constructor() {
    companion object {
        fun actionDetailToSettleModifyFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_detail_to_settleModifyFragment)

        fun actionMrchDetailFragmentToMrchPhoneModify1Fragment(): NavDirections = ActionOnlyNavDirections(R.id.action_mrchDetailFragment_to_mrchPhoneModify1Fragment)

        fun actionGlobalMrchModifyFragment(): NavDirections = MrchModifyDirections.mrchModify()
    }
}
