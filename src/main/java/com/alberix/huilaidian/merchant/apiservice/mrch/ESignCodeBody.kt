package com.alberix.huilaidian.merchant.apiservice.mrch

/**
 * esign响应体
 */
data class ESignCodeBody(
    /**
     * 状态
     */
    var status: String ?= null,

    /**
     * 错误码
     */
    var errCode : String ?= null,

    /**
     * 错误描述
     */
    var errMsg : String ?= null
)
