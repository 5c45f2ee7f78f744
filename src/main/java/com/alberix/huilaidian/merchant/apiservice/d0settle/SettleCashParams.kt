/*
 * Four nullable String fields defaulting to null, so callers may set only some, by name.
 */
package com.alberix.huilaidian.merchant.apiservice.d0settle

data class SettleCashParams(
    /**
     * 商户编号
     */
    var mercNo: String? = null,
    /**
     * 提现金额：
     */
    var settleAmt: String? = null,
    /**
     * 提现至的借记卡卡号
     */
    var cardNo: String? = null,
    /**
     * 交易金额
     */
    var charAmt: String? = null
)
