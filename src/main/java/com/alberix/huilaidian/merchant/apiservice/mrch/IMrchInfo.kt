package com.alberix.huilaidian.merchant.apiservice.mrch

/**
 * 商户详情接口
 */
const val MRCH_INFO_URL = "mercDetail"
