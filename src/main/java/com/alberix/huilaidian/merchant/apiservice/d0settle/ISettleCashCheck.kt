package com.alberix.huilaidian.merchant.apiservice.d0settle

/**
 * 结算审核
 */
const val SETTLE_CASH_CHECK_URL = "settle/cashCheck"
