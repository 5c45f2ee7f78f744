package com.alberix.huilaidian.merchant.apiservice.d0settle

/**
 * 设置自动提现
 */
const val AUTO_CASH_SET_URL = "settle/autoCashSet"
