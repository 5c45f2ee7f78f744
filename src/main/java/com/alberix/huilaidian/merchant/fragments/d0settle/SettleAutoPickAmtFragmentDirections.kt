/*
 * Builds the argument-free navigation action R.id.action_to_settleAutoPickDescriptionFragment; the
 * private constructor leaves the companion function as the only entry point.
 */
package com.alberix.huilaidian.merchant.fragments.d0settle

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.alberix.huilaidian.merchant.R

class SettleAutoPickAmtFragmentDirections private constructor() {
    companion object {
        fun actionToSettleAutoPickDescriptionFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_to_settleAutoPickDescriptionFragment)
    }
}
