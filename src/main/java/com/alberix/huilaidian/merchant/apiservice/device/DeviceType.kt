/*
 * Holds a device type code and name, plus a flag string for which only "1" turns on employment
 * display.
 */
package com.alberix.huilaidian.merchant.apiservice.device

import com.google.gson.annotations.SerializedName

data class DeviceType(
    @SerializedName("type")
    var type: String? = "",
    @SerializedName("name")
    var name: String? = "",
    var showEmploymentFlag: String? = null//是否展示在职信息
) {
    //是否展示在职信息
    fun isShowEmployment() = showEmploymentFlag == "1"
}
