package com.alberix.huilaidian.merchant.apiservice.user

/**
 * 用户注销
 */
const val CHECK_OUT_URL = "checkout.json"
