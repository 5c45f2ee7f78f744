/*
 * Wraps a nullable stoeList of StoreInfo entries and serves as the body type of
 * StoreListWithDevicesResp.
 */
package com.alberix.huilaidian.merchant.apiservice.operator

data class StoreListWithDevicesBody(
    var stoeList: List<StoreInfo>? = null
)
