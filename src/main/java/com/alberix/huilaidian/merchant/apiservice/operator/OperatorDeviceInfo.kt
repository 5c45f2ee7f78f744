/*
 * Holds one device's serial, terminal number, name, type and related operators, all nullable
 * strings defaulting to null.
 */
package com.alberix.huilaidian.merchant.apiservice.operator

data class OperatorDeviceInfo(

    var devSn: String? = null,
    var trmNo: String? = null,
    var deviceName: String? = null,
    var deviceType: String? = null,
    var deviceTypeName: String? = null,
    var relatedOperators: String? = null, //关联操作员
    var operatorRelationFlag: String? = null,
)
