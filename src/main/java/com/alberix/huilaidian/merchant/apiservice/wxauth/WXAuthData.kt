/*
 * Holds one WeChat authorization record as nullable strings that start as null, so any field may
 * be absent when read.
 */
package com.alberix.huilaidian.merchant.apiservice.wxauth

class WXAuthData {
    var wxAuthPicUrl: String? = null
    var link: String? = null
    var wxApplyStatus: String? = null
    var wxApplyStatusMsg: String? = null
    var wxAuthPicUrl2: String? = null
    var applymentStatus: String? = null
    var applymentMsg: String? = null
    var wxSrvPicUrl: String? = null
    var channelCode: String? = null
    var wxShopCode: String? = null
    var internalShopCode: String? = null
}
