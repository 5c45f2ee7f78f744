package com.alberix.huilaidian.merchant.apiservice.d0settle

/**
 * 查询D0 和T1分润结算方式
 */
const val SETTLE_QUERY_TYPE_URL = "settle/queryType"
