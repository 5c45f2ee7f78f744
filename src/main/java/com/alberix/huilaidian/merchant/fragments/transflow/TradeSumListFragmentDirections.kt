/*
 * Wraps the argument-free action from the trade-sum screen to the transaction flow list as
 * NavDirections.
 */
package com.alberix.huilaidian.merchant.fragments.transflow

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.R

class TradeSumListFragmentDirections private constructor() {
    companion object {
        fun actionTradeSumFragmentToTransFlowListFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_tradeSumFragment_to_TransFlowListFragment)
    }
}
