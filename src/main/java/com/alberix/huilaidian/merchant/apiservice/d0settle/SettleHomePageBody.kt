/*
 * Holds a begin and end time and a nullable list of SettleMrchInfo.
 */
package com.alberix.huilaidian.merchant.apiservice.d0settle

data class SettleHomePageBody(
    var beginTime: String? = null,
    var endTime: String? = null,
    var settleHomePageList:List<SettleMrchInfo>? = null
)
