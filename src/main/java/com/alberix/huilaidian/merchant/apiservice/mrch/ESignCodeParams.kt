/*
 * Request parameters for refreshing e-sign status: merchant number, type and auth code, all
 * nullable.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

data class ESignCodeParams(
    /**
     * 商户号
     */
    var mrchNo: String ?= null,

    /**
     * 类型
     */
    var type: String ?= null,

    /**
     * authCode
     */
    var authCode: String?= null
)
