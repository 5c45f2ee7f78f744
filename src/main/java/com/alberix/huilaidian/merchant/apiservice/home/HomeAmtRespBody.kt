package com.alberix.huilaidian.merchant.apiservice.home

/**
 * @description 商户交易信息概况响应
 */
data class HomeAmtRespBody(
    var businessAmt:String?=null,
    var tradeNum:String?=null,
    var tradeDate:String?=null,
    var customerNum:String?=null,
    var remark: String? = null,
    var nextDate: String? = null,
    var beforeDate: String? = null
)
