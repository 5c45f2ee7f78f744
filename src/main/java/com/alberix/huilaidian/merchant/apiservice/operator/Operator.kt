/*
 * Describes an operator record as exchanged with the server. Gson maps the JSON key stoeInfos onto
 * storeInfos.
 */
package com.alberix.huilaidian.merchant.apiservice.operator

import com.google.gson.annotations.SerializedName
import com.alberix.huilaidian.merchant.apiservice.user.UserRole

data class Operator(
    var operateNo: String? = "",    // 操作员编号
    var operateName: String? = "",  // 操作员姓名
    var operateMblNo: String? = "", // 操作员手机号
    @UserRole var role: String? = "2", // 操作员角色
    var creTime: String? = "",      // 创建时间
    @Operate
    var operate: String? = "",      // 操作类型，取值见 Operate
    var operatePwd: String? = "",   // 操作员登录密码
    @SerializedName("stoeInfos")
    var storeInfos: List<StoreInfo>? = null,
    var refundPermission: String? = null // 退款权限，1 表示有权限
) {

    /**
     * True only when refundPermission is exactly "1". Null, which is the default, or any other
     * value means no refund permission.
     */
    fun isRefundable() = "1" == refundPermission
}
