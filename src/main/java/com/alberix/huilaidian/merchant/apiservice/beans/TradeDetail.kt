/*
 * Holds one transaction record as parsed from JSON by Gson, plus helpers that classify it by
 * comparing its strings with the annotation constants. isPay, isFullRefund and isPartRefund read
 * only transType, while isDoing and isSuccess read only transStatus, so the two groups can be
 * combined freely and none of them changes state.
 */
package com.alberix.huilaidian.merchant.apiservice.beans

import com.google.gson.annotations.SerializedName
import com.alberix.huilaidian.merchant.apiservice.annotation.DevTypeAnnotation
import com.alberix.huilaidian.merchant.apiservice.annotation.PayTypeAnnotation
import com.alberix.huilaidian.merchant.apiservice.annotation.TransStatusAnnotation
import com.alberix.huilaidian.merchant.apiservice.annotation.TransTypeAnnotation
import com.alberix.huilaidian.merchant.apiservice.customer.CustomerInfo

/**
 * Several JSON keys differ from the property names: stoeName fills storeName, canRefundAmt fills
 * refundableAmt and outTransactionId fills orderNo; the last ten properties carry no
 * SerializedName and are matched under Gson's field-naming policy.
 */
data class TradeDetail(
    @DevTypeAnnotation @SerializedName("devType") var devType: String? = "",
    @SerializedName("devSn") var devSn: String? = "",
    @SerializedName("mercName") var mercName: String? = "",
    @SerializedName("stoeName") var storeName: String? = "",
    @SerializedName("canRefundAmt") var refundableAmt: String? = "",
    @SerializedName("transTime") var transTime: String? = "",
    @SerializedName("originalNo") var originalNo: String? = "",
    @SerializedName("transFee") var transFee: String? = "",
    @SerializedName("remark") var remark: String? = "",
    @SerializedName("payNo") var payNo: String? = "",
    @SerializedName("outTransactionId") var orderNo: String? = "",
    @PayTypeAnnotation @SerializedName("payType") var payType: String? = "",
    @SerializedName("transType") var transType: String? = "",
    @SerializedName("transAmt") var transAmt: String? = "",
    @SerializedName("refundInfoList") var refundInfoList: List<RefundInfo>? = null,
    @SerializedName("devNickName") val devNickName: String? = "",
    @SerializedName("authCode") val authCode: String? = "",
    @TransStatusAnnotation @SerializedName("transStatus") var transStatus: String? = null,
    var mercNo: String? = null,
    var stoeNo: String? = null,
    var customerName: String? = null,
    var customerIdFlag: String? = null,
    var transRemark: String? = null, //交易备注
    var customerInfo: CustomerInfo? = null,
    var paySource: String? = null,
    var outOrderNo: String? = null,
    var transCode: String? = null,
    var transMsg: String? = null
) {

    // Statuses that count as a transaction still in progress
    private val doingStatus = listOf(
        TransStatusAnnotation.STATUS_PROCESSING.value,
        TransStatusAnnotation.STATUS_PENDING.value
    )

    fun isDoing(): Boolean {
        // A null transStatus is replaced by the string -99 before the lookup, so the result rests
        // on whether doingStatus holds that string. doingStatus sits in the class body, so it is
        // left out of equals, hashCode, copy and toString.
        return doingStatus.contains(transStatus ?: "-99")
    }

    fun isFullRefund(): Boolean {
        // Exact string match, so a null transType is never a full refund.
        return transType == TransTypeAnnotation.TYPE_FULL_REFUND.value
    }

    fun isPartRefund(): Boolean {
        return transType == TransTypeAnnotation.TYPE_PART_REFUND.value
    }

    fun isPay(): Boolean {
        return transType == TransTypeAnnotation.TYPE_PAY.value
    }

    // Checks status alone, so a refund record can report success as well as a payment.
    fun isSuccess(): Boolean {
        return transStatus == TransStatusAnnotation.STATUS_SUCCESS.value
    }
}
