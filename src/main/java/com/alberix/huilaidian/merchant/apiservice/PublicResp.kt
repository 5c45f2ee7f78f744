/*
 * Adapts a response carrying repCode and repMsg to NewPublicResp's code() and message(), returning
 * an empty string when either field is null.
 */
package com.alberix.huilaidian.merchant.apiservice

import com.google.gson.annotations.SerializedName

open class PublicResp : NewPublicResp<String>() {

    var repCode: String? = null
    var repMsg: String? = null
    @SerializedName("token_id")
    var tokenIdOld: String? = null
    var serviceTime: String? = null

    override fun code(): String {
        return repCode ?: ""
    }

    override fun message(): String {
        return repMsg ?: ""
    }

}
