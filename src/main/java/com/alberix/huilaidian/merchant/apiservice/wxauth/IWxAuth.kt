package com.alberix.huilaidian.merchant.apiservice.wxauth

/**
 * 查询是否微信认证
 */
const val URL_WX_AUTH_GET_AUTH_STATUS = "wxAuth/getAuthStatus"

/**
 * 查询入驻结果
 */
const val URL_WX_AUTH_APPLYMENT_RESULTS = "wxAuth/getApplymentResult"
