/*
 * Parameters for a device operation request: merchant, terminal and serial numbers, device address
 * and name, category, type, requested operation, extra data and related devices.
 */
package com.alberix.huilaidian.merchant.apiservice.csndevice

import com.google.gson.annotations.SerializedName
import com.alberix.huilaidian.merchant.apiservice.annotation.DevFormTypeAnnotation
import com.alberix.huilaidian.merchant.apiservice.annotation.DeviceOperateAnnotation
import com.alberix.huilaidian.merchant.apiservice.annotation.DeviceTypeAnnotation

/**
 * All fields default to null; under Gson, linkDeviceSnList uses the JSON key relativeDevice
 * instead of its property name.
 */
data class OperateDeviceReqParam(
        //商户号
        var mercNo: String? = null,
        //设备接口地址
        var devUrl: String? = null,
        //设备序列号
        var devSn: String? = null,
        //终端号
        var trmNo: String? = null,
        //设备名称
        var devName: String? = null,

        //设备大分类
        @DevFormTypeAnnotation
        var devFormType: String? = null,

        //设备类型
        @DeviceTypeAnnotation
        var devType: String? = null,

        //操作类型
        @DeviceOperateAnnotation
        var operate: String? = null,
        //设备附加信息
        var devAttach: String? = null,
        //关联设备列表
        @SerializedName("relativeDevice")
        var linkDeviceSnList: List<DevInfo>? = null
)
