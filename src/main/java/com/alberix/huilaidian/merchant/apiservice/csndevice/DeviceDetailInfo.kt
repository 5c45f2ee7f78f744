package com.alberix.huilaidian.merchant.apiservice.csndevice

/**
 * @Description :设备详细信息
 */
const val DEV_DETAIL_URL = "device/deviceDetail"
