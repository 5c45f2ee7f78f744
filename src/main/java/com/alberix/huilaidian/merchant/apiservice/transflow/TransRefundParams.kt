/*
 * Refund fields identifying the original trade, with password and amount.
 */
package com.alberix.huilaidian.merchant.apiservice.transflow

import com.google.gson.annotations.SerializedName

data class TransRefundParams(
    @SerializedName("outTransactionId") var orderNo: String? = null, //原商户订单号
    var payNo: String? = null, //原聚合码
    var password: String? = null, //支付密码
    var refundAmt: String? = null, //退款金额
)
