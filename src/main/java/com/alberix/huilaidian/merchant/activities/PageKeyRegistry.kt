/*
 * Maps the string page keys sent by callers to navigation ids, which UniFragmentContainActivity
 * uses as the start destination of uni_graph.
 */
package com.alberix.huilaidian.merchant.activities

import com.alberix.huilaidian.merchant.R

object PageKeyRegistry {
    private val pageKeyToNavId = mutableMapOf<String, Int>(
            "open-sele-store" to R.id.operatorBindMrchFragment2,
            "trans-refund" to R.id.transRefundFragment,
            "unbind-store" to R.id.storeUnbindFragment,
            "legal-phone" to R.id.mrchPhoneModify1Fragment,
            "settle-bank-config" to R.id.mrch_settle_graph,

            "active-terminal" to R.id.device_graph,

            "settle-manual-pick" to R.id.navigationSettlePick,

            // 结算流水
            "settle-flow-list" to R.id.settleFlowList,

            // 修改结算方式
            "settle-modify" to R.id.d0_settle_modify_graph,

            // d0自动提现配置
            "d0-auto-pick-config" to R.id.d0AutoPickConfig,

            // 商户申诉
            "merchant-appeal" to R.id.subsidiesAppealFragment,

            "merchant-detail" to R.id.mrch_detail_graph,
    )

    /**
     * Gives null for an unknown key; keys must match exactly, including case.
     */
    fun findNavId(pageKey: String): Int? = pageKeyToNavId[pageKey]

    /**
     * Performs the same lookup as findNavId, reduced to a yes or no.
     */
    fun hasPage(pageKey: String): Boolean = pageKeyToNavId.containsKey(pageKey)
}
