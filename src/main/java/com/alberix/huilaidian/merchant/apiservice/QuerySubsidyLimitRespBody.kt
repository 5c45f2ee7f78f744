/*
 * One page of SubsidyLimit entries plus the total count, both nullable.
 */
package com.alberix.huilaidian.merchant.apiservice

class QuerySubsidyLimitRespBody {
    var totalCount: String? = null
    var mercInfoList: List<SubsidyLimit>? = null
}
