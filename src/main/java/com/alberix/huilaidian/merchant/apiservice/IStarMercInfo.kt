package com.alberix.huilaidian.merchant.apiservice

/**
 * 商户进件接口地址
 */
const val START_MERCHANT_URL = "starMercInfo"
