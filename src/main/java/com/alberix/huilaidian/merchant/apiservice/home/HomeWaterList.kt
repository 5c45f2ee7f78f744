/*
 * A plain record of one trade entry whose fields are all nullable strings that default to null, so
 * an instance can be created with no arguments and filled in later. Amounts and dates stay
 * unparsed text, so callers must parse them and handle null or malformed values themselves.
 */
package com.alberix.huilaidian.merchant.apiservice.home

/**
 * Being a data class, equality and copy compare every listed field.
 */
data class HomeWaterList(
    var customerName: String? = null,
    var tradeStatus: String? = null,
    var tradeType: String? = null,
    var tradeTypeDesc: String? = null,
    var tradeWaterId: String? = null,
    var tradeWay: String? = null,
    var tradeWayDesc: String? = null,
    var tradeBeginDate: String? = null,
    var tradeEndDate: String? = null,
    var tradeAmt: String? = null,
    var internalShopCode: String? = null,
    var storeName: String? = null,
    var shopCode: String? = null,
    var mercName: String? = null,
    var internalRespCode: String? = null,
    var internalRespMsg: String? = null,
    var relationTradeAmt: String? = null,
    var relationTradeStatus: String? = null
)
