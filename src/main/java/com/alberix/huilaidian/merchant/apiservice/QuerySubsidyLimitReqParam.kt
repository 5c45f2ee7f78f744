/*
 * Paging parameters, defaulting to page "1", size "10" and sorting "1".
 */
package com.alberix.huilaidian.merchant.apiservice

class QuerySubsidyLimitReqParam {
    var currentPage: String? = "1"
    var pageSize: String? = "10"
    var sorting: String = "1"
    var mercName: String? = null
}
