/*
 * Sets resumeFromStar to true on the handler's fragment each time it is invoked.
 */
package com.alberix.huilaidian.merchant.fragments.subsidies

internal class ResumeOnStarAction(
    private val handler: WithdrawClickHandler,
) : () -> Unit {
    override fun invoke() {
        handler.fragment.resumeFromStar = true
    }
}
