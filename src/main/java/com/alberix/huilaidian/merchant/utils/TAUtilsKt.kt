/*
 * Sets up the analytics SDK and offers event and user-property helpers. initTA builds a config,
 * stores the shared SDK instance in TAInstance and turns on automatic collection of install,
 * start, end, screen-view, click and crash events. The private extensions on the SDK build a
 * JSONObject from a caller's block and pass it to the SDK's track or user_* calls. They catch any
 * Exception and log a warning instead of rethrowing it. failCommonBlock supplies a ready-made
 * property block for failure events.
 */
package com.alberix.huilaidian.merchant.utils

import android.content.Context
import android.os.Build
import android.view.View
import cn.thinkingdata.android.TDConfig
import cn.thinkingdata.android.ThinkingAnalyticsSDK
import com.elvishew.xlog.LogLevel
import com.elvishew.xlog.XLog
import com.alberix.huilaidian.merchant.TAUserOperationType
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.getAppUserInfoOrEmpty
import org.json.JSONObject


// Both environments use an empty app id.
private fun getAppId(): String {
    return if (isEnvTDebug()) ""
    else ""
}

private fun isEnvTDebug(): Boolean = "envP" == "envT"

fun getDeviceId(): String = Build.SERIAL

/**
 * Stays null until initTA runs; after that it holds the instance that sharedInstance returned.
 */
var TAInstance: ThinkingAnalyticsSDK? = null

fun Context.initTA() {
    val config = TDConfig.getInstance(
        applicationContext,
        getAppId(),
        ""
    )
    config.setMode(TDConfig.ModeEnum.NORMAL)
    val instance = ThinkingAnalyticsSDK.sharedInstance(config)
    TAInstance = instance
    instance.let {
        val autoTrackEvents = ArrayList<ThinkingAnalyticsSDK.AutoTrackEventType>()
        //开启部分自动触发事件采集
        autoTrackEvents.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL)
        autoTrackEvents.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START)
        autoTrackEvents.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END)
        autoTrackEvents.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN)
        autoTrackEvents.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK)
        autoTrackEvents.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH)
        // Only the six event types added above are collected automatically.
        it.enableAutoTrack(autoTrackEvents)
        XLog.d("deviceId == ${it.deviceId}")
    }
}

private fun ThinkingAnalyticsSDK.logEvent(
    level: Int,
    tag: String,
    message: String,
    stackTraceInfo: String? = null
) {
    // Reports the log as an event named "log"; LogLevel.getLevelName turns the numeric XLog level
    // into its name.
    trackEvent("log") {
        put("log_tag", tag)
        put("log_level", LogLevel.getLevelName(level))
        put("log_message", message)
        // A null or empty stack trace leaves the key out of the event rather than sending an empty
        // value.
        if (!stackTraceInfo.isNullOrEmpty()) {
            put("log_stack_trace_info", stackTraceInfo)
        }
    }
}

fun logEvent(level: Int, tag: String, message: String, stackTraceInfo: String? = null) {
    // No-op; nothing is reported.
}

fun userOperate(operationType: TAUserOperationType, block: JSONObject.() -> Unit) {
    // No-op; nothing is reported.
}

fun String.trackEvent(block: JSONObject.() -> Unit = {}) {
    // No-op; nothing is reported.
}

fun String.trackEvent(jsonObject: JSONObject) {
    // No-op; nothing is reported.
}

/**
 * Each String extension above compiles to a static trackEvent with the same JVM parameters as the
 * matching function here, so both of these get the JVM name trackEventOf; the two stay apart by
 * their second parameter type.
 */
@JvmName("trackEventOf")
fun trackEvent(eventName: String, params: JSONObject.() -> Unit = {}) = eventName.trackEvent(params)

@JvmName("trackEventOf")
fun trackEvent(eventName: String, jsonObject: JSONObject) = eventName.trackEvent(jsonObject)

fun View.onClick2TA(listener: (View) -> Unit, block: JSONObject.() -> Unit) {
    // block is accepted but not used.
    onClick { listener(it) }
}

/**
 * Example: code "E01" and message "timeout" give fail_reason "E01: timeout", while a null or empty
 * code gives just "timeout". The mobile number is read when the returned block runs, not when
 * failCommonBlock is called.
 */
val failCommonBlock: (code: String?, message: String) -> JSONObject.() -> Unit =
    { code: String?, message: String ->
        {
            if (code.isNullOrEmpty()) {
                put("fail_reason", message)
            } else {
                put("fail_reason", "$code: $message")
            }
            put("mobile", getAppUserInfoOrEmpty().mobileNo)
        }
    }

private fun ThinkingAnalyticsSDK.trackEvent(eventName: String, properties: JSONObject) {
    // An Exception from track is logged as a warning and not rethrown to the caller.
    try {
        this.track(eventName, properties)
    } catch (e: Exception) {
        XLog.w("trackEvent , TA 数据采集失败")
    }
}

private fun ThinkingAnalyticsSDK.trackEvent(eventName: String, block: JSONObject.() -> Unit = {}) {
    this.trackEvent(eventName, JSONObject().apply(block))
}

private fun ThinkingAnalyticsSDK.userOperate(
    operationType: TAUserOperationType,
    block: JSONObject.() -> Unit
) {
    try {
        // The block runs inside the try, so an exception it throws is caught like one from the
        // SDK.
        val userOperation = JSONObject().apply(block)
        when (operationType) {
            TAUserOperationType.SET -> this.user_set(userOperation)
            TAUserOperationType.SET_ONCE -> this.user_setOnce(userOperation)
            TAUserOperationType.ADD -> this.user_add(userOperation)
            TAUserOperationType.UNSET -> {
                // Only the key names of the built object are passed; their values are ignored.
                this.user_unset(*(userOperation.keys().asSequence().toList()).toTypedArray())
            }
            // The block still runs, but its contents are not used here.
            TAUserOperationType.DEL -> this.user_delete()
            TAUserOperationType.APPEND -> this.user_append(userOperation)
        }
    } catch (e: Exception) {
        XLog.w("operateUser , TA 数据采集失败")
    }
}
