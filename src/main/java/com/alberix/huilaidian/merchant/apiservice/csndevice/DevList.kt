package com.alberix.huilaidian.merchant.apiservice.csndevice

import com.google.gson.annotations.SerializedName
import com.alberix.huilaidian.merchant.apiservice.beans.DeviceTypeCountInfo

/**
 * @Description 设备列表实体
 */
data class DevList(
    /**
     * 设备列表
     */
    var devList: List<DevInfo>? = null,
    @SerializedName("deviceDetails")
    var deviceDetails: List<DeviceTypeCountInfo>? = null,
)
