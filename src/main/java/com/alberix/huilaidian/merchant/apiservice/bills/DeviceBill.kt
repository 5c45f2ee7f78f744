/*
 * One device's row in a device bill list, with amount and count kept as nullable strings.
 */
package com.alberix.huilaidian.merchant.apiservice.bills

data class DeviceBill(
        var devSn: String? = null,
        var deviceName: String? = null,
        var deviceType: String? = null,
        var deviceTypeName: String? = null,
        var deviceTransAmt: String? = null,
        var deviceTransNum: String? = null)
