/*
 * Signs request parameters. It takes the top-level fields of a JSON object, sorts them by key,
 * skips empty values and joins the rest as key=value with '&'. That string is then signed with
 * SHA1-with-RSA through SignUtil using the given key.
 */
package com.alberix.huilaidian.merchant

import com.google.gson.JsonElement
import com.alberix.huilaidian.merchant.utils.SignUtil

object RequestSigner {
/**
 * 对请求参数进行签名
 */
fun buildSignature(
    jsonTree: JsonElement,
    signKey: String?
): String {
    val jsonObj = jsonTree.asJsonObject
    val keySet = jsonObj.keySet()
    //1、按字段名顺序排序
    val keyList = ArrayList<String>(keySet)
    // Sorting makes the result independent of the order of fields in the JSON, e.g.
    // {b:"2",a:"1",c:""} gives a=1&b=2.
    keyList.sort()
    //2、跳过空值，用‘&’符号拼接 key=value
    val it = keyList.iterator()
    val sb = StringBuilder()
    while (it.hasNext()) {
        val key = it.next()
        val value = jsonObj.get(key).asString
        if (value.isNullOrEmpty()) {
            continue
        }
        if (sb.isNotEmpty()) {
            sb.append("&")
        }
        sb.append("$key=$value")
    }
    val signatureOriginStr = sb.toString()
    com.elvishew.xlog.XLog.d("签名原数据 == $signatureOriginStr")

    val signature = SignUtil.sha1WithRsaSign(signatureOriginStr, signKey)
    return signature
}

/**
 * Signs the same way; most callers use this name.
 */
fun sign(jsonTree: JsonElement, signKey: String?) = buildSignature(jsonTree, signKey)
}
