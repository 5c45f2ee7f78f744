/*
 * Response body holding one nullable result string, null by default.
 */
package com.alberix.huilaidian.merchant.apiservice.wx

data class WxBindRespBody(
    var result: String? = null
)
