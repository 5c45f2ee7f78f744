package com.alberix.huilaidian.merchant.apiservice.d0face

/**
 * 上传人脸图片参数
 */
data class D0FacePicUploadParams(

    var mercNo: String? = null,
    var picData: String? = null,
    var picType: String = "png"
)
