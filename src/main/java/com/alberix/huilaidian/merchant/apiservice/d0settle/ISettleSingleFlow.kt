package com.alberix.huilaidian.merchant.apiservice.d0settle

/**
 * D0 和 T1 分润模式查询单笔交易流水
 */
const val SETTLE_SINGLE_FLOW_URL = "settle/querySingleFlow"
