/*
 * Holds one store's account, settlement, risk and rectification details as a mutable data class.
 * Every property is a nullable String defaulting to null, so an instance can be built with no
 * arguments and filled in later.
 */
package com.alberix.huilaidian.merchant.apiservice.beans

/**
 * Amounts, flags and times are kept as raw strings rather than numbers, booleans or dates, so
 * callers must parse them and handle null. Pairs such as storeName and shopName, or
 * internalShopCode and shopCode, are separate properties, and nothing here keeps them in
 * agreement.
 */
data class MultiStoresInfo(
    var internalShopCode: String? = null,
    var storeName: String? = null,
    var storeMsgStatus: String? = null,
    var role: String? = null, //角色
    var availWithdrawAmt: String? = null, //可提现金额
    var availSettleAmt: String? = null, //可结算金额
    var transAmt: String? = null, //未结算金额
    var acctSettleType: String? = null,
    var merMark: String? = null,
    var riskStatus: String? = null, //风控状态
    var starMercFlag: String? = null, //是否为星级商户
    var appealStatus: String? = null, //申述状态
    var storeAuditStatus: String? = null,
    var infoWarnCode: String? = null, //风险和整改状态
    var infoWarn: String? = null,
    var isRectify: String? = null, //是否收到整改单
    var rectifyStatus: String? = null, //整改状态
    var rectifyReason: String? = null, //整改原因
    var bindTime: String? = null, //入账时间
    var incomeTime: String? = null, //结算时间
    var needSupplement: String? = null,//是否需要补充资料
    var supplementVailDate: String? = null, //补充资料有效期
    var mainStore: String? = null, //是否主店铺
    var sameResource: String? = null, //是否同源商户
    var shopCode: String? = null,
    var mercCode: String? = null,
    var shopName: String? = null
)
