package com.alberix.huilaidian.merchant.apiservice.transflow

//交易列表  汇总接口
const val TRADE_LIST_URL = "tradeList"
//汇总信息
const val TRADE_SUMMARY_URL = "tradeSummary"
