/*
 * Payload with one nullable position code string, null by default.
 */
package com.alberix.huilaidian.merchant.apiservice.wxauth

data class ApplyShowReqParam(
    var position: String? = null
)
