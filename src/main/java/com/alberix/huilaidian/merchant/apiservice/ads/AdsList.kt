package com.alberix.huilaidian.merchant.apiservice.ads

import com.google.gson.annotations.SerializedName
import com.alberix.huilaidian.merchant.apiservice.annotation.AdsMode
import com.alberix.huilaidian.merchant.apiservice.annotation.AdsPosition

/**
 * 获取广告列表中回复参数类
 */
data class AdsList(
    /** 总条数 */
    var totalCount: String?,
    /** 广告列表 */
    var adsList: MutableList<AdsDetail>?,
    /** 当前页page */
    var page: String?,
    /** 每页展示条数 */
    var pageSize: String?,
    /** 模式 */
    @AdsMode
    @SerializedName("adsPattern")
    var adsMode: String?,
    /** 广告位置 */
    @AdsPosition
    @SerializedName("adsPosition")
    var adsPosition: String?
)
