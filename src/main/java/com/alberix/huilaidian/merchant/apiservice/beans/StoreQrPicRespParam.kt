package com.alberix.huilaidian.merchant.apiservice.beans

/**
 * 获取二维码收款码信息
 */
data class StoreQrPicRespParam(
    var qrPicUrl: String? = null
)
