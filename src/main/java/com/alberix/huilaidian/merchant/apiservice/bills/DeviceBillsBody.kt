/*
 * Response payload for device bills: a total count plus one page of DeviceBill rows.
 */
package com.alberix.huilaidian.merchant.apiservice.bills

data class DeviceBillsBody(
        var totalNum: Int? = null,
        var deviceBillList: MutableList<DeviceBill>? = null)
