/*
 * Builds label strings for a possibly null DeviceInfo, and every function returns an empty string
 * when the receiver is null; unShowSN picks operatorName over devName.
 */
@file:JvmName("DeviceInfoKt")

package com.alberix.huilaidian.merchant.apiservice.device

//获取设备别名
fun DeviceInfo?.getAliaName(): String {
    var aliaName = ""
    if (this != null) {
        val name = if (this.unShowSN()) operatorName else devName
        if (!name.isNullOrEmpty())
            aliaName = name
        else if (!this.unShowSN())
            devSn?.let {
                aliaName = it
            }
    }
    return aliaName
}


//获取设备展示的名称
fun DeviceInfo?.getDisplayName(): String {
    var name = ""

    if (this != null) {
        val type = devType?.name
        // A type name "POS" with operator "A" gives "POS  |  A  ", and a missing type name falls
        // back to devName.
        name = if (type.isNullOrEmpty()) "$devName" else type + "  "
        val operatorName = if (this.unShowSN()) this.operatorName else this.devName
        if (!operatorName.isNullOrEmpty())
            name += "|  $operatorName  "
    }

    return name
}

//获取设备类型名称
fun DeviceInfo?.getTypeName(): String {
    var name = ""

    if (this != null) {
        val type = devType?.name
        if (!type.isNullOrEmpty())
            name = type
        else devName?.let {
            name = it
        }
    }

    return name
}
