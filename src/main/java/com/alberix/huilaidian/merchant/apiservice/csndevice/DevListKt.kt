@file:JvmName("DevListKt")

package com.alberix.huilaidian.merchant.apiservice.csndevice

/**
 * 设备列表查询
 *
 */
const val DEV_LIST_URL = "device/devList"
