package com.alberix.huilaidian.merchant.apiservice.d0face

/**
 * D0刷脸sdk License 获取接口
 */
const val D0_FACE_SDK_LICENSE_URL = "settle/queryFaceLicense"
