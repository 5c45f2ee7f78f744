/*
 * Holds the total entry count as text and the returned HomeWaterList rows.
 */
package com.alberix.huilaidian.merchant.apiservice.home

data class HomeWaterListRespParam(
    var totalNum: String?,//总条目数
    var list: ArrayList<HomeWaterList>?
)
