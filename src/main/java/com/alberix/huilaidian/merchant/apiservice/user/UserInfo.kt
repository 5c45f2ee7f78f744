/*
 * Holds the user profile carried by UserInfoResp, with every field nullable and mutable, and
 * Boolean getters that read the string flag fields.
 */
package com.alberix.huilaidian.merchant.apiservice.user

import com.alberix.huilaidian.merchant.apiservice.annotation.OrganizationAnnotation

const val USER_INFO_URL = "userInfo"
/**
 * Merchant code, name and the counts default to "0", the store fields to an empty string, and the
 * other fields to null, so a partial response still builds.
 */
data class UserInfo(
    var usrNo: String? = null,
    @UserRole var role: String? = null,
    var tokenId: String? = null,
    var mobileNo: String? = null,
    var usrName: String? = null,
    var nickName: String? = null,

    var isMercBind: String? = null,
    var isSettle: String? = null,
    var isCardBind: String? = null,
    var isWxBind: String? = null,
    var isWxPubBind: String? = null,
    @OrganizationAnnotation var orgNos: MutableList<String>? = null,
    var refundPermission: String? = null,

    var merchantCount: String? = "0",
    var merchantCode: String? = "0",
    var merchantName: String? = "0",
    var storeCount: String? = "0",

    var storeStatusMsg: String? = "",
    var storeName: String? = "",
    //内部商户标记
    var internalShopCode: String? = ""

) {
    /**
     * Each flag getter is true only for the exact string "1", so null, "0" or any other value
     * reads as false.
     */
    val isCardBindOn: Boolean
        get() = isCardBind == "1"
    val isMercBindOn: Boolean
        get() = isMercBind == "1"
    val isSettleOn: Boolean
        get() = isSettle == "1"
    val isWxBindOn: Boolean
        get() = isWxBind == "1"
    val isWxPubBindOn: Boolean
        get() = isWxPubBind == "1"
}
