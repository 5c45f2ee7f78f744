@file:JvmName("TradeTypeKt")

package com.alberix.huilaidian.merchant.apiservice.balance

/**
 *
 *  交易类型
 *
 */
const val TRADE_TYPE_URL: String = "point/tradeType"
