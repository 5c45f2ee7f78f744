package com.alberix.huilaidian.merchant.apiservice.transflow

//查询交易状态
const val TRADE_STATUS_URL = "tradeStatus"
