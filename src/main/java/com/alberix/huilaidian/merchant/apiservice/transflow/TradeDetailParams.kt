package com.alberix.huilaidian.merchant.apiservice.transflow

import com.google.gson.annotations.SerializedName

//交易明细
data class TradeDetailParams(
        var payNo: String? = null,
        /** 序列化为 outTransactionId */
        @SerializedName("outTransactionId")
        var orderNo: String? = null,
        var checkRefundPerm: String?=null
)
