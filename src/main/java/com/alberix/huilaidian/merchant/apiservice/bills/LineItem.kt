/*
 * One dated entry holding a transaction amount and count, all nullable strings.
 */
package com.alberix.huilaidian.merchant.apiservice.bills

data class LineItem (
        var transDate: String? = null,
        var transAmt: String? = null,
        var transNum: String? = null)
