package com.alberix.huilaidian.merchant.apiservice.transflow

//交易明细接口
const val TRADE_DETAIL_URL = "tradeDetail"
