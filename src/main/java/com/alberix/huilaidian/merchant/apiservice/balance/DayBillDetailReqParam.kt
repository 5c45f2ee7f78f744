/*
 * Request body for the day bill detail query, carrying only the bill date.
 */
package com.alberix.huilaidian.merchant.apiservice.balance

class DayBillDetailReqParam {
    /**
     * 账单日期
     */
    var billDate: String? = null
}
