/*
 * Flattens a public request into ordered form fields for the body converter. LinkedHashMap keeps
 * insertion order, and null fields become empty strings, except reqDetail, which becomes "{}".
 * Passing includeSign = false leaves out signValue.
 */
package com.alberix.huilaidian.merchant.apiservice.httploader

import java.util.LinkedHashMap

internal fun NAgentPublicReq<*>.convertMap(includeSign: Boolean = true): Map<String, String> {
    val fieldMap: MutableMap<String, String> = LinkedHashMap()
    platformCode.let { fieldMap["platformCode"] = it ?: "" }
    clientId.let { fieldMap["clientId"] = it ?: "" }
    clientType.let { fieldMap["clientType"] = it ?: "" }
    reqDetail.let { fieldMap["reqDetail"] = it ?: "{}" }
    timestamp.let { fieldMap["timestamp"] = it ?: "" }
    clientVersion.let { fieldMap["clientVersion"] = it ?: "" }
    signType.let { fieldMap["signType"] = it }
    if (includeSign) {
        signValue.let { fieldMap["signValue"] = it ?: "" }
    }
    return fieldMap
}
