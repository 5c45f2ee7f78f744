/*
 * Models one trade record's detail: amounts, status, timing, store, device, category, related
 * records, customer and refundable amount, alongside the path string for fetching it.
 */
package com.alberix.huilaidian.merchant.apiservice.home

import com.alberix.huilaidian.merchant.apiservice.customer.CustomerInfo

/**
 * A relative path with no leading slash, so it needs a base address joined in front.
 */
const val WATER_DETAIL = "v3/trade/waterDetail"

/**
 * Every property is a nullable var defaulting to null, so it builds with no arguments and absent
 * fields stay null; amounts are Strings and need parsing before arithmetic.
 */
data class WaterDetail(
    var tradeAmt: String? = null,
    var tradeStatus: String? = null,
    var tradeType: String? = null,
    var tradeTypeDesc: String? = null,
    var tradeWay: String? = null,
    var storeName: String? = null,
    var tradeBeginDate: String? = null,
    var tradeEndDate: String? = null,
    var tradeWaterId: String? = null,
    var originWaterId: String? = null,//原流水号
    var authCode: String? = null,
    var tradeFeeAmt: String? = null,
    var feeActualAmt: String? = null,
    var equipCsn: String? = null,
    var equipSn: String? = null,
    var categoryScene: String? = null,
    var categorySceneDesc: String? = null,
    var categoryCode: String? = null,
    var categoryName: String? = null,
    var deviceAliases: String? = null,
    var orderCode: String? = null,
    var channelWaterId: String? = null,
    var remark: String? = null,
    var relationWater: List<RelationWaterIdList>? = null,//关联流水号列表
    var customerInfo: CustomerInfo? = null,
    var internalRespCode: String? = null,
    var internalRespMsg: String? = null,
    var cashier: String? = null,//收银员
    var canRefundAmt: String? = null//可退款金额
)
