package com.alberix.huilaidian.merchant.apiservice.d0settle

/**
 * 查询余额信息
 */
const val SETTLE_BALANCE_URL = "settle/balance"
