/*
 * Holds merchant number and withdrawal amount as nullable strings, both defaulting to null.
 */
package com.alberix.huilaidian.merchant.apiservice.d0settle

data class SettleCashCheckParams(
    /**
     * 商户编号
     */
    var mercNo:String? = null,
    /**
     * 提现金额：
     */
    var settleAmt:String? = null
)
