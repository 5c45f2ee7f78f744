/*
 * Response body for creating an e-sign, carrying merchant numbers, merchant name and the signing
 * URL, all nullable.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

data class CreateESignBody(
    /**
     * 商户编号
     */
    var mrchNo:String ?= null,

    /**
     * 外部商户编号
     */
    var outMrchNo:String ?= null,

    /**
     * 商户名称
     */
    var mrchName:String ?= null,

    /**
     * esignUrl
     */
    var esignUrl:String ?= null


)
