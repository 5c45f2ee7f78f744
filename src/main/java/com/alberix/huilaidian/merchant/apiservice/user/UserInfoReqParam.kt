/*
 * Request parameter with a single optional openId, which is null unless set.
 */
package com.alberix.huilaidian.merchant.apiservice.user

data class UserInfoReqParam(
    var openId: String? = null
)
