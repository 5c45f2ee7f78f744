/*
 * Trade summary result: current merchant rows, a total count, and the summary list.
 */
package com.alberix.huilaidian.merchant.apiservice.transflow

class MerchantTradeSumRespParam {
    var currentMercInfo: List<TradeSum>? = null
    var totalNum: Int = 0
    var tradeSumList: List<TradeSum>? = null
}
