package com.alberix.huilaidian.merchant.apiservice.d0settle

/**
 * D0 T1 分润商户结算方式切换
 */
const val SETTLE_MODIFY_SETTLE_URL = "settle/modifySettle"
