package com.alberix.huilaidian.merchant.apiservice.home

/**
 * @description 大b报表信息列表类
 */
data class HomeReportList(
        var date:String?=null,
        var turnover:String?=null)
