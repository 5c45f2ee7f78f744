/*
 * Reset payload of mobile number, verification code and password; all three are nullable and null
 * by default.
 */
package com.alberix.huilaidian.merchant.apiservice.user

import com.alberix.huilaidian.merchant.apiservice.PublicReq

data class ResetPasswordReqParam(
        var mobileNo:String?=null,
        var verifyCode:String?=null,
        var password:String?=null,
):PublicReq()
