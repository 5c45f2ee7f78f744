/*
 * Connects a uni mini-program with the native app. openNativePage reads pageKey and args from the
 * JS-side JSON and starts a container activity for the mini-program task. The uniBack helpers
 * report results through one stored callback, which must be assigned before any of them runs,
 * because the notNull delegate throws otherwise. Success replies carry code "0000", and failures
 * carry the caller's code and msg.
 */
package com.alberix.huilaidian.merchant.uni.module

import android.content.Intent
import com.elvishew.xlog.XLog
import com.alberix.huilaidian.merchant.activities.UniFragmentContainActivity
import com.alberix.huilaidian.merchant.runOnApp
import io.dcloud.feature.sdk.DCUniMPSDK
import io.dcloud.feature.unimp.DCUniMPJSCallback
import kotlin.properties.Delegates
import org.json.JSONObject

/**
 * A top-level extension property gets a single delegate, so every DCUniMPSDK receiver shares one
 * callback and each assignment replaces the previous one.
 */
var DCUniMPSDK.uniCallback: DCUniMPJSCallback by Delegates.notNull()

/**
 * 从小程序打开原生容器页面，jsonObject 的 pageKey、args 作为参数传入
 */
fun DCUniMPSDK.openNativePage(appid: String, jsonObject: Any, callback: DCUniMPJSCallback) {
    val intent = Intent(runOnApp(), UniFragmentContainActivity::class.java)
    // The object is parsed from its string form, and optString turns missing keys into empty
    // strings.
    val json = JSONObject(jsonObject.toString())
    intent.putExtra("pageKey", json.optString("pageKey"))
    intent.putExtra("args", json.optString("args"))
    startActivityForUniMPTask(appid, intent)
}

fun DCUniMPSDK.uniBackFailure(code: String, msg: String) {
    val json = JSONObject()
    json.put("code", code)
    json.put("msg", msg)
    uniCallback.invoke(json.toString())
}

fun DCUniMPSDK.uniBackSuccess(jsonObject: JSONObject) {
    // This overwrites any code the caller already put in the object.
    jsonObject.put("code", "0000")
    try {
        uniCallback.invoke(jsonObject.toString())
    } catch (e: Exception) {
        XLog.e("", e)
    }
}

fun DCUniMPSDK.uniBackSuccess(args: JSONObject.() -> Unit = {}) {
    val json = JSONObject()
    json.put("code", "0000")
    // Because this runs after code is set, the block can override "0000". Invoke errors are
    // logged, whereas uniBackFailure lets them propagate.
    json.args()
    XLog.json(json.toString())
    try {
        uniCallback.invoke(json.toString())
    } catch (e: Exception) {
        XLog.e("", e)
    }
}
