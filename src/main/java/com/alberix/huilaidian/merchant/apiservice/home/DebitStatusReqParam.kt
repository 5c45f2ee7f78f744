/*
 * Paging params default to page "1" of size "10" with register unset; appConfigId is a val, so it
 * is fixed at construction.
 */
package com.alberix.huilaidian.merchant.apiservice.home

data class DebitStatusReqParam(
    var currentPage: String? ="1",
    var pageSize: String? = "10",
    var register: String? =null,
    val appConfigId: String? =APP_CONFIG_ID
)
