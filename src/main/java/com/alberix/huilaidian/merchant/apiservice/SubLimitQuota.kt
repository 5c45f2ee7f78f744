/*
 * Quota figures for one subTransType, kept as strings.
 */
package com.alberix.huilaidian.merchant.apiservice

class SubLimitQuota {
    var subTransType:String? = null
    var limitQuotaUse:String? = null
    var limitQuotaTotal:String? = null
    var limitQuotaRemain:String? = null
    var singleQuotaMax:String? = null


    /**
     * True when limitQuotaTotal parses to zero, such as "0.00"; a null or non-numeric total gives
     * false.
     */
    fun isNoLimit(): Boolean {
        return limitQuotaTotal?.toDoubleOrNull() == 0.0
    }

}
