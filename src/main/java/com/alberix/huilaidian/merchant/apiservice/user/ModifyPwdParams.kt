/*
 * Password change fields that extend PublicReq directly rather than going inside NewPublicReq;
 * Gson names them passwd and new_passwd, and both default to empty strings.
 */
package com.alberix.huilaidian.merchant.apiservice.user

import com.google.gson.annotations.SerializedName
import com.alberix.huilaidian.merchant.apiservice.PublicReq

data class ModifyPwdParams(
    @SerializedName("passwd") var passwd:String = "",
    @SerializedName("new_passwd") var newPasswd:String = "",
):PublicReq()
