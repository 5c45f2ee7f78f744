package com.alberix.huilaidian.merchant.apiservice.settle

/**
 * Nullable, but both default to empty; the amount stays text in yuan.
 */
data class MonthAmt(
    var month: String? = "",//月份
    var settleAmt: String? = ""//当月结算金额  (单位：元)
)
