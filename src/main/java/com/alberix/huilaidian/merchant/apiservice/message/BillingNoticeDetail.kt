package com.alberix.huilaidian.merchant.apiservice.message

/**
 * Desc:出账通知详情列表
 */

const val BILLING_NOTICE_DETAIL_URL = "msgCenter/onAccountDetail"
