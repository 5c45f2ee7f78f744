@file:JvmName("DeviceAnalysisKt")

package com.alberix.huilaidian.merchant.apiservice.csndevice

/**
 * 设备号/离线支付码/原因查询
 *
 */
const val DEVICE_ANALYSIS_URL = "device/deviceAnalysis"
