/*
 * Serializable subsidy quota record for one merchant, used as the list entry in
 * QuerySubsidyLimitRespBody, with enjoy period, quota amounts, flag and status as nullable
 * strings.
 */
package com.alberix.huilaidian.merchant.apiservice

import java.io.Serializable

class SubsidyLimit : Serializable {
    var mercNo: String? = null
    var mercName: String? = null
    var enjoyBeginTime: String? = null
    var enjoyEndTime: String? = null
    var limitQuotaTotal: String? = null
    var limitQuotaRemain: String? = null // 剩余补贴额度
    var limitQuotaUse: String? = null
    var limitFlag: String? = null
    var subsidyStatus: String? = null
}
