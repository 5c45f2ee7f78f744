/*
 * Carries tradeDate as the HomeAmtReq params type; it defaults to null.
 */
package com.alberix.huilaidian.merchant.apiservice.home

data class HomeAmt (
    var tradeDate: String? = null
)
