package com.alberix.huilaidian.merchant.apiservice.wxauth

/**
 * Every field is nullable and starts null; check each before use.
 */
class ApplyStoreInfo {
    //商户名
    var crpName: String? = null
    // 店铺名称
    var storeName: String? = null
    //wxStatus: 微信开通状态
    var wxApplyStatus: String? = null
    //wxSrvAutoReg: 微信自助入驻状态
    var applymentStatus: String? = null
    //wxSrvPicUrl: 用于拉取微信自助入驻状态下的图片
    var wxSrvPicUrl: String? = null
    //wxAuthPicUrl: 用于拉取微信认证状态下的图片
    var wxAuthPicUrl: String? = null
    //wxAuthPicUrl2: 备用图片
    var wxAuthPicUrl2: String? = null
    //applymentMsg: 状态信息，供显示使用
    var applymentMsg: String? = null
}
