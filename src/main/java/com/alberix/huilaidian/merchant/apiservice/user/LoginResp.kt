/*
 * Login response carrying UserInfo; checkInFirst is true only when code() returns exactly
 * "200016".
 */
package com.alberix.huilaidian.merchant.apiservice.user

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class LoginResp : NewPublicResp<UserInfo>() {
    /**
     * 状态 - 是否需要首次签到
     */
    fun checkInFirst(): Boolean = "200016" == code()
}
