/*
 * Wraps the settings screen's six action ids in ActionOnlyNavDirections objects, which carry an id
 * and no arguments. The class holds no state and cannot be instantiated, so these companion
 * functions are its only use.
 */
package com.alberix.huilaidian.merchant.fragments.others

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.R

class SettingsFragmentDirections private constructor() {
    companion object {
        fun actionSettingsFragmentToAccountBindFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_settingsFragment_to_accountBindFragment)

        fun actionSettingsFragmentToPrivacyManager(): NavDirections =
                ActionOnlyNavDirections(R.id.action_settingsFragment_to_privacy_manager)

        fun actionSettingsFragmentToRealNameAuthGraph(): NavDirections =
                ActionOnlyNavDirections(R.id.action_settingsFragment_to_real_name_auth_graph)

        fun actionSettingsFragmentToVerifiedHome(): NavDirections =
                ActionOnlyNavDirections(R.id.action_settingsFragment_to_verifiedHome)

        fun actionToAboutUsFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_to_about_us_fragment)

        /**
         * Unlike the global password action, this one passes no backDestination, so the
         * destination gets no arguments from it.
         */
        fun actionToModifyPasswordFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_to_modifyPasswordFragment)
    }
}
