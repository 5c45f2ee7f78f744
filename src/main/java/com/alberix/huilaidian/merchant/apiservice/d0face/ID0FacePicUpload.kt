package com.alberix.huilaidian.merchant.apiservice.d0face

/**
 * D0刷脸 图片上传
 */
const val D0_FACE_PIC_UPLOAD = "settle/appealPicUpload"
