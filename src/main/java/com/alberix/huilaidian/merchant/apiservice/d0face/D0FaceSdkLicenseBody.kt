package com.alberix.huilaidian.merchant.apiservice.d0face

/**
 * 人脸识别 SDK 授权信息
 */
data class D0FaceSdkLicenseBody(

    var license: String? = null

)
