package com.alberix.huilaidian.merchant.apiservice.csndevice

import com.google.gson.annotations.SerializedName

/**
 * 设备号/离线支付码/原因查询入参
 *
 */
data class DeviceAnalysisReqParam(
    /**商户号 */
    var mercNo: String? = null,
    /**设备序列号 */
    var devSn: String? = null,
    /**设备链接 */
    @SerializedName("url")
    var devUrl: String? = null,
    /**设备属性 */
    var devAttach: String? = null,
)
