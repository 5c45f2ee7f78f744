package com.alberix.huilaidian.merchant.apiservice

/**
 * 手机号码格式化
 */
const val MOBILE_FORMAT_URL = "mobileFormat"
