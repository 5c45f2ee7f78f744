/*
 * Holds the result of analysing a device: serial number, category, type and ownership, a success
 * flag that defaults to false, and a string flag for payment binding.
 */
package com.alberix.huilaidian.merchant.apiservice.csndevice

import com.alberix.huilaidian.merchant.apiservice.annotation.DevBelongAnnotation
import com.alberix.huilaidian.merchant.apiservice.annotation.DevFormTypeAnnotation
import com.alberix.huilaidian.merchant.apiservice.annotation.DeviceTypeAnnotation

/**
 * @Description :设备信息解析实体
 */
data class DeviceAnalysisResult(
        //设备序列号
        var devSn: String? = null,
        //设备大分类
        @DevFormTypeAnnotation
        var devFormType: String? = null,
        //设备类型
        @DeviceTypeAnnotation
        var devType: String? = null,
        //设备归属
        @DevBelongAnnotation
        var devBelong: String? = null,
        //是否分析成功
        var analysisResult: Boolean = false,
        //是否需要绑定支付, "1" 为需要
        var needBindPay: String? = null
) {
    /**
     * True only when needBindPay is exactly "1"; null, empty or any other string, such as "0",
     * gives false.
     */
    fun isNeedBindPay(): Boolean {
        return needBindPay == "1"
    }
}
