/*
 * Wraps the device type list, which is null when not set.
 */
package com.alberix.huilaidian.merchant.apiservice.device

data class DeviceTypesResult(
    var deviceTypes: List<DeviceType>? = null
)
