/*
 * Writes a fixed action_result label and the given fail_reason into the receiver JSONObject,
 * replacing any values already under those keys.
 */
package com.alberix.huilaidian.merchant.fragments.subsidies

import org.json.JSONObject

internal class FailReasonFiller(
    private val failReason: String
) : (JSONObject) -> Unit {
    override fun invoke(receiver: JSONObject) {
        receiver.put("action_result", "提现失败")
        receiver.put("fail_reason", failReason)
    }
}
