/*
 * Holds one row of a day's bill detail: the amount, the bind flag, and the merchant's name and
 * number, all as nullable strings.
 */
package com.alberix.huilaidian.merchant.apiservice.balance

class DayBillDetail {
    /**
     * 账单金额
     */
    var billAmt: String? = null

    /**
     * 该日期该笔交易该商户是否要绑定
     */
    var isBind: String? = null

    /**
     * 该商户名称
     */
    var mercName: String? = null

    /**
     * 该商户号
     */
    var mercNo: String? = null
}
