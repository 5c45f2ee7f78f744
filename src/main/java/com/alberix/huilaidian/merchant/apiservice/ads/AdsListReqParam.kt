package com.alberix.huilaidian.merchant.apiservice.ads

import com.google.gson.annotations.SerializedName
import com.alberix.huilaidian.merchant.apiservice.annotation.AdsMode
import com.alberix.huilaidian.merchant.apiservice.annotation.AdsPosition

/**
 * 获取广告列表请求参数类
 */
class AdsListReqParam {
    /** 模式 */
    @AdsMode
    @SerializedName("adsPattern")
    var adsMode: String? = null

    /** 广告位置 */
    @AdsPosition
    @SerializedName("adsPosition")
    var adsPosition: String? = null

    /** 当前页page */
    var page: String? = null

    /** 每页展示条数 */
    var pageSize: String? = null
}
