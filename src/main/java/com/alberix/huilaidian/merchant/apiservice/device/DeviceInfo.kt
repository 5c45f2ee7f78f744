/*
 * Holds one device's serial, merchant, store, name, type and operator fields, and turns the coded
 * position and employment strings into labels and flags.
 */
package com.alberix.huilaidian.merchant.apiservice.device

data class DeviceInfo(
    var devSn: String? = "",
    var mercNo: String? = "",
    var stoeNo: String? = "",
    var devName: String? = "",
    var devType: DeviceType? = null,
    var employmentStatus: String? = null,//是否在职：1在职，0离职
    var position: String? = null,//职位：1管理员，2员工
    var operatorName: String? = null,//操作员名称
) {
    /**
     * Any position other than "1" or "2", including null, gives an empty label.
     */
    val positionName: String
        get() = if (position == "1") "管理员" else if (position == "2") "员工" else ""

    /**
     * A null or unknown employmentStatus makes both isOffJob and isOnJob false.
     */
    fun isOffJob() = employmentStatus == "0"

    fun isOnJob() = employmentStatus == "1"

    //是否不展示SN码
    fun unShowSN(): Boolean {
        // A null devType gives false through the safe calls.
        return devType?.type == "13" || devType?.type == "17"
    }
}
