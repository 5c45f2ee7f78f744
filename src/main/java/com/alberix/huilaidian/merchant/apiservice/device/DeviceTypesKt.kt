/*
 * Declares the device type path constant, and JvmName fixes the Java class name.
 */
@file:JvmName("DeviceTypesKt")

package com.alberix.huilaidian.merchant.apiservice.device

const val DEVICE_TYPES_URL = "device/deviceTypes"
