/*
 * Builds the navigation actions that leave the transaction-flow list. One goes to the detail
 * screen and carries a payment number and a relate flag. The other goes to the voice and message
 * settings screen and carries no arguments.
 */
package com.alberix.huilaidian.merchant.fragments.transflow

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.R

/**
 * The private constructor leaves the companion factories as the entry point.
 */
class TransFlowListFragmentDirections private constructor() {
    private data class ActionTransFlowListFragmentToTransFlowDetailFragment(
        val payNo: String,
        val showRelate: Boolean = true
    ) : NavDirections {
        override val actionId: Int = R.id.action_transFlowListFragment_to_transFlowDetailFragment

        /**
         * A new Bundle is built on each read. showRelate is always written, so the detail screen
         * receives true when callers omit it.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("payNo", this.payNo)
                result.putBoolean("showRelate", this.showRelate)
                return result
            }
    }

    companion object {
        fun actionTransFlowListFragmentToTransFlowDetailFragment(
            payNo: String,
            showRelate: Boolean = true
        ): NavDirections = ActionTransFlowListFragmentToTransFlowDetailFragment(payNo, showRelate)

        fun actionToVoiceAndMessageSettingsFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_to_voiceAndMessageSettingsFragment)
    }
}
