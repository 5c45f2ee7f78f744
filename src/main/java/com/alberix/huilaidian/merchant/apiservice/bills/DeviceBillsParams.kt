/*
 * Query parameters for a device bill request; paging defaults to page 1 with 20 rows.
 */
package com.alberix.huilaidian.merchant.apiservice.bills

data class DeviceBillsParams(
        var mercNo: String? = null,
        var billType: String? = null,
        var billDate: String? = null,
        var pageSize: Int? = 20,
        var currentPage: Int? = 1)
