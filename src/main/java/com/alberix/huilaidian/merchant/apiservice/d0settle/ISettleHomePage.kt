package com.alberix.huilaidian.merchant.apiservice.d0settle

/**
 * 获取结算首页
 */
const val SETTLE_HOME_PAGE_URL = "settle/settleHomePage"
