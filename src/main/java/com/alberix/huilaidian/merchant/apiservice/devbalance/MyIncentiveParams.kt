/*
 * Paging values for a request: pageSize defaults to 20, currentPage to 1.
 */
package com.alberix.huilaidian.merchant.apiservice.devbalance

data class MyIncentiveParams(
    var pageSize: Int = 20,
    var currentPage: Int = 1
)
