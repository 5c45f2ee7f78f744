package com.alberix.huilaidian.merchant.apiservice

/**
 * 注销接口
 */
const val URL_CANCEL_REGISTRATION = "cancelRegistration"
