package com.alberix.huilaidian.merchant.apiservice.csndevice

/**
 * @Description :设备操作返回实体
 */
data class OperateDeviceResult(
        var devName: String? = null,
        var trmNo: String? = null
)
