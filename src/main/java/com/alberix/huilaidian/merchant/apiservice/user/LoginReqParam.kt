package com.alberix.huilaidian.merchant.apiservice.user

/**
 * 登陆请求参数
 */
data class LoginReqParam(
    var mobileNo: String? = null,
    var password: String? = null,
    var unionId: String? = null,
    var openId: String? = null
)
