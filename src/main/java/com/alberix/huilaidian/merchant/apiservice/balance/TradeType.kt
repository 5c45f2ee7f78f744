package com.alberix.huilaidian.merchant.apiservice.balance

/**
 *
 *  交易类型
 *
 *
 */
data class TradeType(
    // 交易类型
    var tradeType: String? = null,
    // 交易名称
    var typeName: String? = null,
    // 展示类型
    var showType: String? = null
)
