/*
 * Carries mercNo and stoeNo, the parameter type that QueryElecCodeReq passes to NewPublicReq.
 */
package com.alberix.huilaidian.merchant.apiservice.operator

data class QueryElecCodeParams(
    var mercNo: String? = null,
    var stoeNo: String? = null
)
