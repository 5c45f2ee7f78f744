/*
 * Bind-request fields, all nullable strings defaulting to null: mobile number, verification code,
 * unionId, openId, password and role.
 */
package com.alberix.huilaidian.merchant.apiservice.wx

data class WxBindReqParam(
        var mobileNo: String? = null,
        var verifyCode: String? = null,
        var unionId: String? = null,
        var openId: String? = null,
        var password: String? = null,
        var role: String? = null
)
