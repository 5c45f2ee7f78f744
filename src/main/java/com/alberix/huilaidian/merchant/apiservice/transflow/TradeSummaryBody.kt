/*
 * Trade totals as strings: amount, count, refunds, fees, and pre-authorization and cancellation
 * amounts.
 */
package com.alberix.huilaidian.merchant.apiservice.transflow

data class TradeSummaryBody(
    var transAmt: String? = null,
    var transNum: String? = null,
    var refundAmt: String? = null,
    var feeAmt: String? = null,
    var preAuthorAmt: String? = null,
    var preAuthorCancelAmt: String? = null,
)
