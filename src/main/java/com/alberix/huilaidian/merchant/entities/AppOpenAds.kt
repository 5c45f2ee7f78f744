package com.alberix.huilaidian.merchant.entities

import java.util.Date

/**
 * 启动界面的广告信息
 * @property imageUrl String      启动界面广告图片地址
 * @property pageUrl String       启动界面广告对应的H5页面地址
 * @property advertId String      广告编号
 * @property expiredDate Date?    广告失效时间
 * @property advertTitle String   广告主题
 * @property advertType String    广告类型
 */
data class AppOpenAds(var imageUrl: String? = null,
                      var pageUrl: String? = null,
                      var advertId: String? = null,
                      var expiredDate: Date? = null,
                      var advertTitle: String? = null,
                      var advertType: String? = null) {
    /**
     * True only when an image URL is present and the expiry time lies after now; a null
     * expiredDate means the advert is never shown.
     */
    fun couldShowStartupAdvert(): Boolean {
        val date = Date()
        return !imageUrl.isNullOrEmpty() && (expiredDate?.run { time > date.time })
            ?: false
    }
}
