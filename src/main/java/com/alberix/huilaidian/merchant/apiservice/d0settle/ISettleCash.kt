package com.alberix.huilaidian.merchant.apiservice.d0settle

/**
 * 提现申请
 */
const val SETTLE_CASH_URL = "settle/cash"
