package com.alberix.huilaidian.merchant.apiservice.transflow

//商户交易汇总
const val MERCHANT_TRADE_SUN = "mercTradeSum"
