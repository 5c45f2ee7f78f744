/*
 * Holds a nickname and a subscription flag, where isSubScribe is true only for "1".
 */
package com.alberix.huilaidian.merchant.apiservice.wx

data class WxInfoRespBody(
    var nickName: String? = null,
    var subScribe: String? = null
) {

    fun isSubScribe(): Boolean {
        return subScribe == "1"
    }
}
