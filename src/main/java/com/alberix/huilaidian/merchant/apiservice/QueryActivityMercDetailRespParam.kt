/*
 * Holds a merchant's activity quota detail, with the enjoy period, total, remaining and used
 * quota, and per-type sub-quotas, all nullable.
 */
package com.alberix.huilaidian.merchant.apiservice

class QueryActivityMercDetailRespParam {
    var enjoyBeginTime: String? = null
    var enjoyEndTime: String? = null
    var limitQuotaTotal: String? = null
    var limitQuotaRemain: String? = null
    var limitQuotaUse: String? = null
    var limitFlag: String? = null
    var subLimitQuotas: List<SubLimitQuota>? = null
}
