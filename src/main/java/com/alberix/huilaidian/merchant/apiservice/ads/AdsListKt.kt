package com.alberix.huilaidian.merchant.apiservice.ads

/**
 * 获取广告列表[URL]
 */
const val ADVERTISEMENT_LIST_URL = "adsCenter/adsList"
