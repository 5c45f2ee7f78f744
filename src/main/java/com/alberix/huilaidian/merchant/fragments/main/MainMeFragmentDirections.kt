/*
 * Supplies the navigation directions for the "me" screen. Each function returns a fresh
 * NavDirections with no arguments, and most wrap a fixed action id in ActionOnlyNavDirections.
 */
package com.alberix.huilaidian.merchant.fragments.main

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.alberix.huilaidian.merchant.DevBalanceDirections
import com.alberix.huilaidian.merchant.R

/**
 * Only the companion functions are used, because the private constructor blocks instances.
 */
class MainMeFragmentDirections private constructor() {
    companion object {
        fun actionMeToSettingsFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_me_to_settings_fragment)

        fun actionMainMeFragmentToOperatorGraph(): NavDirections =
            ActionOnlyNavDirections(R.id.action_mainMeFragment_to_operator_graph)

        fun actionMainMeFragmentToDeviceManageGraph(): NavDirections =
            ActionOnlyNavDirections(R.id.action_mainMeFragment_to_device_manage_graph)

        fun actionMainMeFragmentToMsgCenterGraph(): NavDirections =
            ActionOnlyNavDirections(R.id.action_mainMeFragment_to_msg_center_graph)

        /**
         * This delegates to DevBalanceDirections, not to MainNavDirections, which the home
         * screen's function of the same name uses.
         */
        fun actionToDevBalanceGraph(): NavDirections = DevBalanceDirections.devBalanceGraph()

        fun actionToUserBankListFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_to_userBankListFragment)

        /**
         * This is built from a local action id, not from MainNavDirections as in the home screen's
         * function of the same name.
         */
        fun actionToVoiceAndMessageSettingsFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_to_voiceAndMessageSettingsFragment)

        fun actionToSubsidiesGraph(): NavDirections = ActionOnlyNavDirections(R.id.action_to_subsidies_graph)

        fun actionMeToManualFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_me_to_manualFragment)
    }
}
