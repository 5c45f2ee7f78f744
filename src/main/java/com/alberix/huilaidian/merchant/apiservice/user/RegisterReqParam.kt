/*
 * Registration payload of mobile number, user name, password and verification code; every field is
 * nullable, starts as null, and the class extends PublicReq.
 */
package com.alberix.huilaidian.merchant.apiservice.user

import com.alberix.huilaidian.merchant.apiservice.PublicReq

data class RegisterReqParam(
        var mobileNo:String?=null,
        var userName:String?=null,
        var password:String?=null,
        var verifyCode:String?=null,
):PublicReq()
