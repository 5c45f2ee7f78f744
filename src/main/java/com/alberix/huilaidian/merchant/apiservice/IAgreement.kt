package com.alberix.huilaidian.merchant.apiservice

/**
 * 获取协议内容接口
 */
const val URL_AGREEMENT = "agreement/info"
