/*
 * Gson maps the JSON keys usrName, idCardNo and status onto these renamed properties; each
 * property is nullable, so an absent key stays null.
 */
package com.alberix.huilaidian.merchant.apiservice.verified

import com.google.gson.annotations.SerializedName
import com.alberix.huilaidian.merchant.apiservice.annotation.RealNameStatus

data class RealNameVerifiedInfo(
        @SerializedName("usrName")
        var realName: String? = null,
        @SerializedName("idCardNo")
        var idCard: String? = null,
        @RealNameStatus
        @SerializedName("status")
        var verifyStatus: String? = null
)
