/*
 * Builds argument-less navigation actions out of the settle settings screen. Each factory wraps
 * one action id from the navigation resources in an ActionOnlyNavDirections, ready to pass to
 * NavController.navigate.
 */
package com.alberix.huilaidian.merchant.fragments.d0settle

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.R

/**
 * The private constructor means only the companion factories are used.
 */
class SettleSettingsFragmentDirections private constructor() {
    companion object {
        fun actionSettleSettingsFragmentToMrchDetailGraph(): NavDirections = ActionOnlyNavDirections(R
            .id.action_settleSettingsFragment_to_mrch_detail_graph
        )

        fun actionToMrchModifyFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_to_mrchModifyFragment)

        fun actionToD0AppealGraph(): NavDirections = ActionOnlyNavDirections(R.id.action_to_d0AppealGraph)

        fun actionToD0FaceGraph(): NavDirections = ActionOnlyNavDirections(R.id.action_toD0FaceGraph)
    }
}
