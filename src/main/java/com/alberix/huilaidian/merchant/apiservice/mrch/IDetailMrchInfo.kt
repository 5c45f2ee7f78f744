package com.alberix.huilaidian.merchant.apiservice.mrch

/**
 * 商户详情接口
 */
const val DETAIL_MRCH_INFO = "mercInfo"
