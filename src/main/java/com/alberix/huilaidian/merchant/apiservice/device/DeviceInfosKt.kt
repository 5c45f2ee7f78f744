/*
 * Declares the device info path constant, and JvmName fixes the Java class name.
 */
@file:JvmName("DeviceInfosKt")

package com.alberix.huilaidian.merchant.apiservice.device

const val DEVICE_INFOS_URL = "device/deviceInfos"
