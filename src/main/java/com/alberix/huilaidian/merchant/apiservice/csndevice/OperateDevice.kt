package com.alberix.huilaidian.merchant.apiservice.csndevice

/**
 * @Description :设备操作
 */
const val OPERATE_DEV_URL = "device/deviceOperation"
