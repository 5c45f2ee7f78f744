/*
 * Device details returned by the detail request, with a check that reports true only for a device
 * whose form is the payment device and whose type is TP.
 */
package com.alberix.huilaidian.merchant.apiservice.csndevice

import com.alberix.huilaidian.merchant.apiservice.annotation.DevBelongAnnotation
import com.alberix.huilaidian.merchant.apiservice.annotation.DevFormType
import com.alberix.huilaidian.merchant.apiservice.annotation.DevFormTypeAnnotation
import com.alberix.huilaidian.merchant.apiservice.annotation.DeviceType
import com.alberix.huilaidian.merchant.apiservice.annotation.DeviceTypeAnnotation

data class DevDetail(
        var devSn: String? = null,
        @DeviceTypeAnnotation
        var devType: String? = null,
        var devName: String? = null,
        var bindTime: String? = null,
        var trmNo: String? = null,
        @DevFormTypeAnnotation
        var devFormType: String? = null,
        @DevBelongAnnotation
        var devBelong: String? = null,
        var relativeDevice: MutableList<DevInfo>? = null,
) {
    /**
     * Both checks compare string codes, so a devFormType or devType that is null or differs from
     * the expected code makes the method return false.
     */
    fun hasExternalDevice(): Boolean {
        if (devFormType == DevFormType.PAY_DEVICE.code) {
            // The list has one element, so this is an equality test against the TP code; more
            // types can be added to the list to widen the check.
            if (listOf(
                    DeviceType.TP.devType
                ).contains(devType)
            ) {
                return true
            }
        }
        return false
    }
}
