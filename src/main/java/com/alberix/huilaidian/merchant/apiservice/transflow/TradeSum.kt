/*
 * Holds one merchant's trade count and amount, kept as strings, with its number and name.
 */
package com.alberix.huilaidian.merchant.apiservice.transflow

class TradeSum {
    /**
     * 交易笔数
     */
    var tradeNum: String? = null
    /**
     * 交易金额
     */
    var tradeAmt: String? = null

    /**
     * 商户号
     */
    var mercNo: String? = null
    /**
     * 商户名称
     */
    var mercName: String? = null
}
