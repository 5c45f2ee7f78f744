/*
 * Builds the two navigation actions that leave the message-code screen, one to the withdraw
 * failure screen and one to the withdraw result screen. Neither action carries arguments, and the
 * private constructor leaves only the companion functions usable.
 */
package com.alberix.huilaidian.merchant.fragments.subsidies

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.R

class MessageCodeFragmentDirections private constructor() {
    companion object {
        fun actionMessageCodeFragmentToWithdrawFailFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_messageCodeFragment_to_withdrawFailFragment)

        fun actionMessageCodeFragmentToWithdrawResultFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_messageCodeFragment_to_withdrawResultFragment)
    }
}
