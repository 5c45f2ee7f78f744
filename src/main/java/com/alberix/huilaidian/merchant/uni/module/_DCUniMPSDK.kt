/*
 * Opens, reshows and closes uni mini-apps through extension functions on DCUniMPSDK, and keeps
 * track of the instances it opened. Built-in apps are read once from an asset JSON into
 * mBuiltInInfo and mUniAppMap. startUniMP checks that list, the SDK's installed version info and
 * uniMaps, then releases a newer built-in copy, restarts, reshows or opens the app, and returns
 * one of the CODE_ constants. clearUniMaps removes stopped instances from uniMaps before each
 * read. A single SDK close listener passes close events to the per-appId callbacks in
 * closeCallbackMap, and checkOutToLogin unregisters it and empties both maps.
 */
package com.alberix.huilaidian.merchant.uni.module

import android.content.Context
import android.net.Uri
import com.elvishew.xlog.XLog
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.utils.FileUtils
import com.alberix.huilaidian.merchant.utils.VersionUtils
import com.alberix.huilaidian.merchant.utils.trackEvent
import io.dcloud.feature.sdk.DCUniMPSDK
import io.dcloud.feature.sdk.Interface.IUniMP
import io.dcloud.feature.sdk.Interface.IUniMPOnCloseCallBack
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration
import java.io.File
import java.nio.charset.Charset
import okio.buffer
import okio.source

/**
 * Cached parse of built-in.json; null until the first initBuiltInApp call and never reset in this
 * file.
 */
private var mBuiltInInfo: BuiltInInfo? = null
/**
 * Installed as the SDK close listener by setCloseCallback; it prunes stopped instances first, then
 * runs only the callback stored for the closing appid, if there is one.
 */
private val closeCallback = fun(appid: String) {
    clearUniMaps()
    closeCallbackMap[appid]?.let {
        it()
    }
}

/**
 * 已启动的 uni 应用
 */
private val uniMaps: MutableMap<String, IUniMP> by lazy { mutableMapOf() }

/**
 * uni 应用关闭时要执行的工作
 */
private val closeCallbackMap: MutableMap<String, () -> Unit> by lazy { mutableMapOf() }
/**
 * Fallback page used both when the running instance reports no page and when config has no
 * redirectPath.
 */
const val UNI_DEF_PAGE_URL = "pages/index/index"

/**
 * 启动 uni 应用成功
 */
const val CODE_SUCCESS = 0

/**
 * uni 应用不存在
 */
const val CODE_ERROR_APP_NOT_EXISTS = -1

/**
 * 指定版本 uni 应用不存在
 */
const val CODE_ERROR_VERSION_NOT_EXISTS = -2

/**
 * uni 应用启动失败
 */
const val CODE_ERROR_OPEN_FAILURE = -3

/**
 * 关闭当前运行的的 uni 应用失败
 */
const val CODE_ERROR_CLOSE_FAILURE = -4

/**
 * 未知错误
 */
const val CODE_ERROR_UN_KNOW = -99

/**
 * 退出登录时要做的工作
 */
fun DCUniMPSDK.checkOutToLogin() {
    // 清空 uni 相关回调和运行中的小程序
    setUniMPOnCloseCallBack(null)
    uniMaps.clear()
    closeCallbackMap.clear()
}

/**
 * 启动 appId 对应的 uni 应用
 * @param appId uni 应用的 appId
 * @param config uni 应用的打开配置
 * @param targetVersionName:目标版本名称
 */
fun DCUniMPSDK.startUniMP(
    context: Context,
    appId: String,
    config: UniMPOpenConfiguration,
    targetVersionName: String? = null
): Int {
    // After pruning, currentIUniMP below can only be an instance that is still running.
    clearUniMaps()

    val isBuiltInApp = context.isBuiltInApp(appId)
    XLog.i("小程序[$appId],isBuiltInApp = $isBuiltInApp")
    // Non-built-in apps get "0.0.0", but they never reach the release branch because that branch
    // also needs isBuiltInApp.
    val builtInVersion = mUniAppMap[appId]?.version ?: "0.0.0"
    XLog.i("小程序[$appId],builtInVersion = $builtInVersion")

    XLog.i("targetAppId = [$appId], targetPageUrl = [${config.redirectPath}], targetVersionName = [$targetVersionName]")

    // 取出正在运行的 uni 实例
    val currentIUniMP = uniMaps[appId]
    val isExistsApp = isExistsApp(appId)
    XLog.i("小程序[$appId],isExistsApp = $isExistsApp")
    XLog.i("小程序[$appId],isRunning = ${currentIUniMP?.isRunning}")
    val currentPageUrl = currentIUniMP?.currentPageUrl ?: UNI_DEF_PAGE_URL
    XLog.i("小程序[$appId],currentPageUrl = $currentPageUrl")
    // Both come from the SDK's installed version info and are null when that info is missing.
    val currentVersionName = getVersionName(appId)
    val currentVersionCode = getVersionCode(appId)
    XLog.i("小程序[$appId],currentVersionCode = $currentVersionCode")
    XLog.i("小程序[$appId],currentVersionName = $currentVersionName")

    // 未指定目标版本，或当前版本即为目标版本时，视为目标版本存在
    val targetVersionExists =
        (targetVersionName.isNullOrEmpty() || currentVersionName == targetVersionName)

    // Versions are compared part by part as numbers. A missing installed code counts as 0, so
    // any built-in version above 0 counts as newer and triggers a fresh release.
    val needReleaseBuiltIn =
        VersionUtils.needUpdate(builtInVersion, currentVersionCode)
    XLog.i("小程序[$appId],needReleaseBuiltIn = $needReleaseBuiltIn")


    // 如果应用或版本不存在，无法打开 uni 应用
    if (!isExistsApp && !isBuiltInApp) {
        return CODE_ERROR_APP_NOT_EXISTS
    }
    // For example, target "1.2.0" with installed name "1.1.0", or with no installed name, returns
    // -2, even for a built-in app.
    if (!targetVersionExists) {
        return CODE_ERROR_VERSION_NOT_EXISTS
    }
    try {
        // Only the paths are compared below, so "pages/a?id=1" and "pages/a" count as the same
        // page.
        val targetUri = Uri.parse(config.redirectPath ?: UNI_DEF_PAGE_URL)
        val currentUri = Uri.parse(currentPageUrl)
        when {
            // This branch is checked first, so a newer built-in copy wins even when an older
            // instance is running.
            isBuiltInApp && needReleaseBuiltIn -> {
                XLog.i("内置版本比之前运行的版本更高，需要释放后运行")
                val uniAppPath = getAppBasePath(context) + appId
                XLog.i("小程序[$appId],uni小程序存储路径，$uniAppPath")
                val file = File(uniAppPath)
                if (file.exists()) {
                    FileUtils.deleteDirWithFile(file)
                    XLog.i("小程序[$appId],低版本删除")
                }
                // A null result from openUniMP leaves the whole function with -3.
                openUniMP(context, appId, config)?.also {
                    trackEvent("openNativeUniApp") {
                        put("uniAppAppId", appId)
                        put("uniAppPath", targetUri.path)
                        put("action_result", "打开成功")
                        put("fail_reason", "")
                    }
                    uniMaps[appId] = it
                } ?: return CODE_ERROR_OPEN_FAILURE
            }
            (currentIUniMP?.isRunning ?: false) && targetUri.path != currentUri.path -> {
                XLog.i("想要打开的 uniapp 正在运行，先关闭，appId = $appId")
                // closeUniMP stores this lambda as the appId's close callback. When the close
                // completes, it calls startUniMP again without targetVersionName, so the version
                // check passes and one of the opening branches runs. It then swaps in an empty
                // callback so that a later close does not reopen the app.
                if (closeUniMP(appId) {
                        XLog.i("目标 uniapp 已经关闭，可以继续开启，appId = $appId")
                        startUniMP(context, appId, config)
                        setCloseCallback(appId) {}
                    }) {
                    // Removed at once so that lookups do not return the instance that is closing.
                    uniMaps.remove(appId)
                    return CODE_SUCCESS
                } else {
                    XLog.e("小程序[$appId],关闭失败")
                    return CODE_ERROR_CLOSE_FAILURE
                }
            }
            (currentIUniMP?.isRunning ?: false) && targetUri.path == currentUri.path -> {
                XLog.i("小程序[$appId],正在后台运行且当前路径为目标路径,直接显示小程序")
                currentIUniMP?.showUniMP()
                trackEvent("openNativeUniApp") {
                    put("uniAppAppId", appId)
                    put("uniAppPath", currentUri.path)
                    put("action_result", "打开成功")
                    put("fail_reason", "")
                }
                return CODE_SUCCESS
            }
            else -> {
                XLog.i("小程序[$appId],uni小程序存储路径，${getAppBasePath(context) + appId}")
                openUniMP(context, appId, config)?.also {
                    trackEvent("openNativeUniApp") {
                        put("uniAppAppId", appId)
                        put("uniAppPath", targetUri.path)
                        put("action_result", "打开成功")
                        put("fail_reason", "")
                    }
                    uniMaps[appId] = it
                } ?: return CODE_ERROR_OPEN_FAILURE
            }
        }
    } catch (e: Exception) {
        // Any exception thrown in the try block is logged and reported as -99.
        trackEvent("openNativeUniApp") {
            put("uniAppAppId", appId)
            put("uniAppPath", Uri.parse(currentPageUrl))
            put("action_result", "")
            put("fail_reason", e)
        }
        XLog.e("", e)
        return CODE_ERROR_UN_KNOW
    }
    return CODE_SUCCESS
}

/**
 * Does the same directory deletion as the release branch but opens nothing; exceptions are
 * swallowed, so callers get no failure signal.
 */
fun DCUniMPSDK.clearOldUniAppVersions(context: Context, appId: String) {
    try {
        val uniAppPath = getAppBasePath(context) + appId
        val file = File(uniAppPath)
        if (file.exists()) {
            FileUtils.deleteDirWithFile(file)
            XLog.i("小程序[$appId],低版本删除")
        }
    } catch (e: Exception) {
    }
}

/**
 *内置uni应用列表
 */
private val mUniAppMap = mutableMapOf<String, UniAppInfo>()

/**
 * 获取uni应用版本号（code）
 */
fun DCUniMPSDK.getVersionCode(appId: String): String? {
    val versionInfo = getAppVersionInfo(appId)
    if (null != versionInfo) {
        return versionInfo.getString("code")
    }
    return null
}

/**
 *获取uni应用版本号（name）
 */
fun DCUniMPSDK.getVersionName(appId: String): String? {
    val versionInfo = getAppVersionInfo(appId)
    if (null != versionInfo) {
        return versionInfo.getString("name")
    }
    return null
}

/**
 * 加载内置uni应用列表
 */
private fun Context.initBuiltInApp() {
    // The asset is read and parsed only once, but the map fill below runs on every call and writes
    // the same entries again.
    if (mBuiltInInfo == null) {
        mBuiltInInfo = assets.open("apps/built-in.json")
            .source()
            .buffer()
            .use { it.readString(Charset.defaultCharset()) }
            .run {
                Gson().fromJson(this, BuiltInInfo::class.java)
            }
    }
    if (mBuiltInInfo != null) {
        mBuiltInInfo!!.uniApps?.forEach {
            mUniAppMap[it.appid ?: ""] = it
        }
    }
}

fun Context.getBuiltInAppList(): List<UniAppInfo>? {
    if (mBuiltInInfo == null) {
        initBuiltInApp()
    }
    return mBuiltInInfo?.uniApps
}

fun Context.getBuiltInAppMap(): Map<String, UniAppInfo> {
    // The trigger is map emptiness, so a built-in.json listing no apps runs the fill on every call
    // but never reads the asset again.
    if (mUniAppMap.isEmpty()) {
        initBuiltInApp()
    }
    return mUniAppMap
}

/**
 *uni应用是否内置
 */
fun Context.isBuiltInApp(appId: String): Boolean {
    // The trigger is the cached parse, not the map, so an appId missing from the JSON returns
    // false without reading the asset again.
    if (mBuiltInInfo == null) {
        initBuiltInApp()
    }
    return mUniAppMap[appId] != null
}

/**
 * 获取当前运行中的 uni 应用中的最后一个 uni 应用
 */
fun getRunningLast(): IUniMP? {
    // mutableMapOf keeps insertion order, so this is the earliest-inserted of the still-running
    // instances; re-putting an existing key keeps its position.
    clearUniMaps()
    return uniMaps.entries.lastOrNull()?.value
}

/**
 * 获取当前运行中的 uni 应用 id 集合
 */
fun getRunningUnis(): Set<String> {
    clearUniMaps()
    // Returns the live key view of uniMaps, so later changes to the map show through it.
    return uniMaps.keys
}

/**
 * uni 应用是否在运行
 */
fun isUniRunning(): Boolean {
    clearUniMaps()
    return uniMaps.isNotEmpty()
}

/**
 * 移除已不在运行的 uni 应用
 */
internal fun clearUniMaps() {
    // Drops every instance whose isRunning is false; every reader in this file calls it first.
    uniMaps.entries.removeAll { !it.value.isRunning }
}

/**
 * 登记 appId 关闭时的回调，并注册统一的关闭监听
 */
fun DCUniMPSDK.setCloseCallback(appId: String, callback: () -> Unit) {
    // Replaces any earlier callback for this appId, and registers the SDK listener again on each
    // call; it always routes to closeCallback.
    closeCallbackMap[appId] = callback
    setUniMPOnCloseCallBack(IUniMPOnCloseCallBack {
        closeCallback(it)
    })
}

/**
 * The callback is registered before the close request so the close event can find it. If no
 * instance is tracked for appId, the result is false, nothing closes, and the callback stays
 * registered.
 */
fun DCUniMPSDK.closeUniMP(appId: String, function: () -> Unit = {}): Boolean {
    setCloseCallback(appId, function)
    return uniMaps[appId]?.closeUniMP() ?: false
}
