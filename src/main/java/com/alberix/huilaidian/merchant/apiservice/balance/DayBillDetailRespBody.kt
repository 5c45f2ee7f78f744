/*
 * Response body that pairs a list of DayBillDetail rows with the total bill amount as a string.
 */
package com.alberix.huilaidian.merchant.apiservice.balance

class DayBillDetailRespBody {
    /**
     * 可绑定商户列表
     */
    var billList: List<DayBillDetail>? = null

    /**
     * 总账单金额
     */
    var billTotalAmt: String? = null

}
