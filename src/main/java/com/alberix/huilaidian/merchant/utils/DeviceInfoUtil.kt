/*
 * Reads device facts: the maker from Build, EMUI from a system property and the screen size from
 * display metrics.
 */
package com.alberix.huilaidian.merchant.utils

import android.content.Context
import android.os.Build

object DeviceInfoUtil {
    val deviceManufacturer: String get() = Build.MANUFACTURER ?: ""

    /** EMUI major version ("10" for EmotionUI_10.1.0), "0" when the phone has no EMUI. */
    val EMUI: String
        get() = try {
            // SystemProperties is hidden from apps, so it is reached by reflection; any failure
            // there gives "0".
            val version = Class.forName("android.os.SystemProperties")
                .getMethod("get", String::class.java).invoke(null, "ro.build.version.emui") as String?
            Regex("\\d+").find(version ?: "")?.value ?: "0"
        } catch (e: Exception) {
            "0"
        }

    fun getDeviceWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getDeviceHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
