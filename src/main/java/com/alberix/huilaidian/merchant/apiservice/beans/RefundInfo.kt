/*
 * Gson-mapped holder for one refund record, with its number, type, amount and time all kept as
 * nullable strings that default to empty.
 */
package com.alberix.huilaidian.merchant.apiservice.beans

import com.google.gson.annotations.SerializedName

data class RefundInfo(
    @SerializedName("refundNo")
    var refundNo: String? = "",               //退款号码

    @SerializedName("refundType")
    var refundType: String? = "",               //退款类型

    @SerializedName("refundAmt")
    var refundAmt: String? = "",               // 退款金额

    @SerializedName("refundTime")
    var refundTime: String? = ""               // 退款时间
)
