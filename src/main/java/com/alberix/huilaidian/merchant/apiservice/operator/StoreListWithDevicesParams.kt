/*
 * Holds operationType and operateNo, both defaulting to null, as the parameter type of
 * StoreListWithDevicesReq.
 */
package com.alberix.huilaidian.merchant.apiservice.operator

data class StoreListWithDevicesParams(
    var operationType: Int? = null,
    var operateNo: String? = null
)
