/*
 * Wraps the three action ids of the privacy menu as NavDirections that carry no arguments, for
 * callers that navigate with directions instead of raw ids.
 */
package com.alberix.huilaidian.merchant.fragments.others

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.R

class PrivacyManagerFragmentDirections private constructor() {
    companion object {
        fun privacyManagerToCancelRegistration(): NavDirections =
                ActionOnlyNavDirections(R.id.privacy_manager_to_cancel_registration)

        fun privacyManagerToPersonInfoAuth(): NavDirections =
                ActionOnlyNavDirections(R.id.privacy_manager_to_person_info_auth)

        fun privacyManagerToSystemAuth(): NavDirections =
                ActionOnlyNavDirections(R.id.privacy_manager_to_system_auth)
    }
}
