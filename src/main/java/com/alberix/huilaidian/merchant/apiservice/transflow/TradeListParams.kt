package com.alberix.huilaidian.merchant.apiservice.transflow

//交易列表
data class TradeListParams(
        var beginDate:String? = null,
        var endDate:String? = null,
        var mercNo:String? = null,
        var transType:String? = null,
        var transStatus:String? = null,
        var payType:String? = null,
        var devType:String? = null,
        var devSn:String? = null,
        var pageSize:String? = null,
        var currentPage:String? = null,
        var cashNo:String? = null
)
