package com.alberix.huilaidian.merchant.apiservice.d0face

/**
 * 请求人脸识别
 */
data class D0FaceApproveParams(

    var mercNo: String? = null,

    var faceData: String? = null,

    var materialIds: String? = null

)
