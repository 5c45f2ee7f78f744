package com.alberix.huilaidian.merchant.apiservice.operator

import com.google.gson.annotations.SerializedName

/**
 * 门店信息
 */
data class StoreInfo(
    var mercName: String? = "",
    var mercNo: String? = "",
    @SerializedName("stoeNo")
    var storeNo: String? = "",
    @SerializedName("stoeName")
    var storeName: String? = "",
    var mercRelationFlag: String? = null,
    var deviceList: List<OperatorDeviceInfo>? = null,
    var agentNo: String? = null
)
