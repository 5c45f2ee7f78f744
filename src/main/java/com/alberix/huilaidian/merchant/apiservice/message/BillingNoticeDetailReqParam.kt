/*
 * Parameter object carrying an optional batch number, which defaults to null.
 */
package com.alberix.huilaidian.merchant.apiservice.message

data class BillingNoticeDetailReqParam(
    var batchNo:String? = null
)
