package com.alberix.huilaidian.merchant.apiservice.ads

import androidx.annotation.DrawableRes

/**
 * One advert of AdsList, also the body of AdsDetailResp. Local banners (the voice settings manual)
 * carry only a drawable in fittingLocalImg.
 */
data class AdsDetail(
    /** 广告编号 */
    var adsId: String? = null,
    /** 广告标题 */
    var adsTitle: String? = null,
    /** 广告类型 */
    var adsType: String? = null,
    /** 广告图片地址（16:9） */
    var adsImgUrl: String? = null,
    /** 广告图片地址（19:9） */
    var adsImgTwoUrl: String? = null,
    /** 广告跳转地址 */
    var adsFlowUrl: String? = null,
    /** 广告失效时间 yyyy-MM-dd HH:mm:ss */
    var adsInvalidDate: String? = null,
    /** 弹窗广告的展示频率，为空不弹窗 */
    var showFrequency: ShowFrequency? = null,
    /** 本地图片 */
    @DrawableRes var fittingLocalImg: Int? = null
)
