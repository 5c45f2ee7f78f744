/*
 * Trade list page: a total count held as a nullable String, plus TradeDetail rows.
 */
package com.alberix.huilaidian.merchant.apiservice.transflow

import com.alberix.huilaidian.merchant.apiservice.beans.TradeDetail

data class TradeListBody(
        var totalNum:String? = null,
        var tradeInfoList:List<TradeDetail>? = null
)
