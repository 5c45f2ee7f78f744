/*
 * Declares the modify device path constant, and JvmName fixes the Java class name.
 */
@file:JvmName("ModifyDeviceKt")

package com.alberix.huilaidian.merchant.apiservice.device

const val MODIFY_DEVICE_URL = "device/modifyDevice"
