/*
 * Paged operator list reply where counts and page numbers are strings defaulting to "0", text
 * fields default to empty, and the operators list may be null.
 */
package com.alberix.huilaidian.merchant.apiservice.operator

import com.alberix.huilaidian.merchant.apiservice.user.UserRole

data class OperatorListResult(

    var totalSize: String? = "0",
    var latestOperator: String? = "0",
    var jrnNo: String? = "",
    var curPage: String? = "0",
    var pageSize: String? = "0",
    var mblNo: String? = "",
    var name: String? = "",
    @UserRole var role: String? = "",
    var operators: MutableList<Operator>? = null
)
