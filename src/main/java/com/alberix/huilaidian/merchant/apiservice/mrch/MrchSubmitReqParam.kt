/*
 * Two nullable string fields form the request, and both stay null until assigned.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

/**
 * mrchSubmit 接口请求类
 */
class MrchSubmitReqParam {
    var mrchNo: String? = null
    var incomLogNo: String? = null
}
