/*
 * Filters and paging for an operator list query, with paging defaulting to page 1 and 50 rows per
 * page.
 */
package com.alberix.huilaidian.merchant.apiservice.operator

data class OperatorListParams (

    var operateNo: String? = "",
    var operateName: String? = "",
    var mercNos: List<String>? = null,
    var stoeNos: List<String>? = null,
    var curPage: String? = "1",
    var pageSize: String? = "50"
)
