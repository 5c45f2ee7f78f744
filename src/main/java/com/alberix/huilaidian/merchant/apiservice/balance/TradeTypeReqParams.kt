/*
 * Trade-type request parameters, holding only the nullable user type.
 */
package com.alberix.huilaidian.merchant.apiservice.balance

data class TradeTypeReqParams(
    // 用户类型
    var type: String? = null
)
