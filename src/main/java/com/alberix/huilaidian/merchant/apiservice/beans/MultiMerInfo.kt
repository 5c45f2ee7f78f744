/*
 * Holds one merchant entry with its store list; every field is nullable and defaults to null.
 */
package com.alberix.huilaidian.merchant.apiservice.beans

data class MultiMerInfo(
    var shopCode: String? = null,

    //商户名称
    var shopName: String? = null,
    var merMark: String? = null,

    //门店列表
    var storeVos: List<MultiStoresInfo>? = null,

    //剩余门店数量
    var remainStoreCount: String? = null
)
