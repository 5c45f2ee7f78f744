/*
 * Pairs bindStoreTotal, a count kept as a string, with the bindStores entries; both default to
 * null.
 */
package com.alberix.huilaidian.merchant.apiservice.home

data class DebitStatusRespParam(
    var bindStoreTotal: String? = null,
    var bindStores: List<BindStoresInfo>? = null
)
