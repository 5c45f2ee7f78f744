package com.alberix.huilaidian.merchant.apiservice.transflow

//查询商户交易汇总
data class MerchantTradeSumReqParam(
        var pageSize: String = "15",
        var currentPage: String = "0",
        var type: String = "1",
        var mercNo: String? = null
)
