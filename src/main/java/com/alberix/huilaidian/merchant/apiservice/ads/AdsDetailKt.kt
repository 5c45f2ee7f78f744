package com.alberix.huilaidian.merchant.apiservice.ads

/**
 * 获取广告详情[URL]
 */
const val ADVERTISEMENT_DETAIL_URL = "adsCenter/adsDetail"
