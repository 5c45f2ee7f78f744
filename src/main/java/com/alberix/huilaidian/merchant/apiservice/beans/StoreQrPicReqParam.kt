package com.alberix.huilaidian.merchant.apiservice.beans

/**
 * 获取二维码收款码图片地址
 */
data class StoreQrPicReqParam(
    var mercNo: String? = null
)
