/*
 * Parses a message link into a bean by copying the URI path and its query parameters into JSON,
 * then letting the path choose which MsgBaseBean type Gson fills.
 */
@file:JvmName("MsgPathBeanKt")

package com.alberix.huilaidian.merchant.fragments.msg

import android.net.Uri
import com.google.gson.Gson
import org.json.JSONObject

fun uriToJavaBean(url: String): MsgBaseBean {
    val uri = Uri.parse(url)
    val jsonObject = JSONObject()

    val names = uri.queryParameterNames

    jsonObject.put("path", uri.path) // 点击跳转后，页面路由的path
    // A query key named path overwrites the field set above, but the bean type is still chosen
    // from the real URI path.
    for (key in names) {
        jsonObject.put(key, uri.getQueryParameter(key))
    }

    val clazz: Class<out MsgBaseBean> = when (uri.path) {
        SubsidyMsgBean.PATH -> SubsidyMsgBean::class.java
        "/mrchcenter" -> MrchcentereMsgBean::class.java
        SettleMsgBean.PATH -> SettleMsgBean::class.java
        else -> MsgBaseBean::class.java
    }

    return Gson().fromJson(jsonObject.toString(), clazz)
}
