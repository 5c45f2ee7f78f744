/*
 * Holds one page of TransBill entries plus totalNum; both fields default to null.
 */
package com.alberix.huilaidian.merchant.apiservice.bills

data class BillListBody(
    var totalNum: String? = null,
    var billList: List<TransBill>? = null
)
