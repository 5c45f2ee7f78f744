package com.alberix.huilaidian.merchant.apiservice.pay

/**
 * outOrderNo        商户订单号
 * mercNo            商户号
 * amount            交易金额,单位元
 * authCode          条码
 * body              商品描述
 */
data class ScanPayParams(
    var mercNo: String? = null,
    var outOrderNo: String? = null,
    var amount: String? = null,
    var authCode: String? = null,
    var body: String? = null
)
