package com.alberix.huilaidian.merchant.utils

/** Phone makers that have their own voice-broadcast setting guide. */
enum class DeviceInfo(val brandName: String, vararg val manufacturers: String) {
    HUA_WEI("华为", "huawei", "honor"),
    VIVO("vivo", "vivo"),
    OPPO("OPPO", "oppo"),
    XIAO_MI("小米", "xiaomi", "redmi"),
    SAMSUNG("三星", "samsung")
}

/** The maker for a Build.MANUFACTURER value, or null for others. */
fun String?.getDeviceByManufacturer(): DeviceInfo? =
    this?.lowercase()?.let { name -> DeviceInfo.values().firstOrNull { name in it.manufacturers } }
