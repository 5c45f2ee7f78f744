/*
 * Password change payload holding the old and new password, both nullable and null by default.
 */
package com.alberix.huilaidian.merchant.apiservice.user

/**
 * 修改密码
 */
class ModifyPasswordReqParam {
    var oldPassword: String? = null
    var newPassword: String? = null
}
