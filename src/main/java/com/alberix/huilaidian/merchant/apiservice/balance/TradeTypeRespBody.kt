/*
 * Response body holding the nullable, mutable list of trade types.
 */
package com.alberix.huilaidian.merchant.apiservice.balance

data class TradeTypeRespBody(
    var typeList: MutableList<TradeType>? = null
)
