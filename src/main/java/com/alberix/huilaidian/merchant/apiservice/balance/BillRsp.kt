/*
 * Holds one page of the bill list: totals, paging counters kept as strings, and the CashInfo
 * entries.
 */
package com.alberix.huilaidian.merchant.apiservice.balance

class BillRsp {
    /**
     * totalPay : 0.11
     * totalIncome : 0.05
     * curentPage : 1
     * size : 10
     * totalSize : 28
     */

    var totalPay: String? = null
    var totalIncome: String? = null
    var curentPage: String? = null
    var size: String? = null
    var totalSize: String? = null
    /**
     * Nullable, so callers must check it before iterating.
     */
    var cashInfos: List<CashInfo>? = null


}
