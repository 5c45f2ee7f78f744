/*
 * Query parameters naming a device by devSn, devFormType, devType, mercNo and trmNo; each field is
 * nullable and starts as null.
 */
package com.alberix.huilaidian.merchant.apiservice.csndevice

import com.alberix.huilaidian.merchant.apiservice.annotation.DevFormTypeAnnotation
import com.alberix.huilaidian.merchant.apiservice.annotation.DeviceTypeAnnotation

data class DevDetailReqParam(
    var devSn: String? = null,
    @DevFormTypeAnnotation
    var devFormType: String? = null,
    @DeviceTypeAnnotation
    var devType: String? = null,
    var mercNo: String? = null,
    var trmNo:String? = null,
)
