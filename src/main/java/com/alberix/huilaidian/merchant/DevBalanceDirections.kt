/*
 * Gives a navigation directions object for the dev balance graph action, carrying no arguments.
 */
package com.alberix.huilaidian.merchant

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class DevBalanceDirections private constructor() {
    companion object {
        fun devBalanceGraph(): NavDirections = ActionOnlyNavDirections(R.id.action_to_dev_balance_graph)
    }
}
