/*
 * Carries the pay number and merchant order number used to look up a trade.
 */
package com.alberix.huilaidian.merchant.apiservice.transflow

data class TradeStatusParams(
    var payNo: String? = null,
    var outOrderNo: String? = null,
)
