/*
 * One bound store entry, as listed in DebitStatusRespParam.bindStores; every field is nullable and
 * defaults to null.
 */
package com.alberix.huilaidian.merchant.apiservice.home

data class BindStoresInfo(
    var ShopCode: String? = null,
    var ShopName: String? = null,
    var internalShopCode: String? = null,
    var storeName: String? = null
)
