package com.alberix.huilaidian.merchant.apiservice.wxauth

/**
 * 是否弹窗
 */
const val URL_APPLY_SHOW = "wxAuth/getApplyShow"
