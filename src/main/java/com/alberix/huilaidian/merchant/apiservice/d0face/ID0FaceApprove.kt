package com.alberix.huilaidian.merchant.apiservice.d0face

/**
 * D0刷脸审批提交
 */
const val D0_FACE_APPROVE_URL = "settle/D0FaceApprove"
