/*
 * Classifies device serial strings: a strict pattern check for speaker or printer serials, and a
 * looser substring lookup where "VB" wins over "CP".
 */
package com.alberix.huilaidian.merchant.utils

import com.alberix.huilaidian.merchant.apiservice.annotation.DeviceType

object SnUtils {
    /**
     * 根据闪惠CSN确定设备类型，VB语音设备类型为SPEAKER，CP打印设备为PRINTER
     */
    fun getShanHaoCsnDeviceType(csn: String): DeviceType = if (csn.contains("VB")) {
        DeviceType.SPEAKER
    } else if (csn.contains("CP")) {
        DeviceType.PRINTER
    } else DeviceType.UNKNOWN

    /**
     * Example: SHVB1A2F12345678 matches; lowercase hex or extra characters fail.
     */
    fun isShanHaoVoiceOrPrinterCsn(csn: String): Boolean = """^SH((VB)|(CP))([A-F]|[0-9]){4}\d{8}$""".toRegex().matches(csn)
}
