/*
 * Merchant and store numbers used as device info query parameters, both null by default.
 */
package com.alberix.huilaidian.merchant.apiservice.device

data class DeviceInfosParams(
    var mercNo: String? = null,
    var stoeNo: String? = null,
)
