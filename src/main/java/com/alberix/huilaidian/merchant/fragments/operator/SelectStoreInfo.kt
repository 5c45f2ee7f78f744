/*
 * Groups an operateNo, a type and a store list; each field defaults to null.
 */
package com.alberix.huilaidian.merchant.fragments.operator

import com.alberix.huilaidian.merchant.apiservice.operator.StoreInfo

data class SelectStoreInfo(
        var operateNo: String? = null,
        var type: String? = null,
        var storeList: List<StoreInfo>? = null
)
