/*
 * Body pairing an optional title with a list of BillingNotice entries; both default to null.
 */
package com.alberix.huilaidian.merchant.apiservice.message

data class BillingNoticeDetailRespBody(
    var detailList: List<BillingNotice>? = null,
    var title: String? = null
)
