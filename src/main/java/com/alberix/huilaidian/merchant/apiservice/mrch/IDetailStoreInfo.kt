package com.alberix.huilaidian.merchant.apiservice.mrch

/**
 * 门店详情接口
 */
const val DETAIL_STORE_INFO = "stoeInfo"
