package com.alberix.huilaidian.merchant.apiservice.ads

/**
 * 获取广告详情请求参数
 */
data class AdsDetailReqParam(
    /** 广告id */
    val adsId: String
)
