/*
 * Sets up the app process. onCreate starts logging, toasts, storage, per-process WebView data
 * folders, refresh-layout defaults and the deny list, and starts the uni mini-program SDK only
 * inside the uni process. Push, analytics and a second SDK start wait for initPlugins. When that
 * SDK start succeeds, it stores the SDK in uniAppSdk and runs the one callback parked by
 * callUniAppSdk. A static instance, set at the top of onCreate, gives other code the user info,
 * the foreground state and the SDK.
 */
package com.alberix.huilaidian.merchant

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Process
import android.webkit.WebView
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.multidex.MultiDex

import cn.jpush.android.api.JPushInterface

import com.elvishew.xlog.LogConfiguration
import com.elvishew.xlog.LogLevel
import com.elvishew.xlog.XLog
import com.alberix.huilaidian.cos.CosConfigStore
import com.alberix.huilaidian.merchant.authorize.AuthorizeManager
import com.alberix.huilaidian.merchant.entities.UserInfo
import com.alberix.huilaidian.merchant.uni.module.UserPlugin
import com.alberix.huilaidian.merchant.utils.initTA
import com.alberix.huilaidian.merchant.utils.logEvent
import com.alberix.huilaidian.merchant.widget.refresh.CommonRefresh2Header
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.taobao.weex.WXSDKEngine
import com.tencent.mmkv.MMKV

import io.dcloud.feature.sdk.DCSDKInitConfig
import io.dcloud.feature.sdk.DCUniMPSDK

import net.welvenia.android.uikit.ToastUtils

class MyApplication : Application() {

    /**
     * Finds this process's name by matching the current pid against the running app processes;
     * returns null for a null context or when no entry matches.
     */
    private fun getProcessName(context: Context?): String? {
        context ?: return null
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (processInfo in am.runningAppProcesses) {
            if (processInfo.pid == Process.myPid()) {
                return processInfo.processName
            }
        }
        return null
    }

    /**
     * The channel is created only on API 26 and above, where notifications need a channel; on
     * older devices the id, name and importance are built but unused.
     */
    private fun createNotificationChannel() {
        // 通知渠道的id
        val id = "JPush_HD"
        // 用户可以看到的通知渠道的名字.（筛选时会显示）
        val name = "收款通知"
        val importance = NotificationManager.IMPORTANCE_HIGH
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mChannel = NotificationChannel(id, name, importance)
            // 设置通知出现时的闪灯（如果 android 设备支持的话）
            mChannel.enableLights(true)
            // 设置通知出现时的震动（如果 android 设备支持的话）
            mChannel.enableVibration(true)
            // 在 NotificationManager 中创建该通知渠道
            val mNotificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager?
            mNotificationManager?.createNotificationChannel(mChannel)
        }
    }


    override fun onCreate() {
        // Set before super.onCreate so getInstance works for any code reached during the rest of
        // startup.
        instance = this    // 注意：必须放在第一行
        super.onCreate()
        // Logging starts first so the process-name log below and every later XLog call go through
        // the configured interceptor.
        initXLog()
        ToastUtils.init(this)
        CosConfigStore.setAppContext(this);
        MMKV.initialize(this)
        // Must run before any WebView is created in this process, so it comes before initUniApp.
        setWebViewDataDirectorySuffix(this)
        initRefreshLayout()
        AuthorizeManager.loadDenyList()
        XLog.i("线程名字：>>" + getProcessName(this))
        // In any other process the SDK is not started here; initPlugins starts it instead.
        if (isUniProcess()) {
            initUniApp()
        }
        // Registered last, so activity callbacks only begin once the setup above has run.
        registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    // 非主进程使用以进程名为后缀的 WebView 数据目录
    private fun setWebViewDataDirectorySuffix(context: Context) {
        //只有Android 9 以上需要处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Non-main processes need their own WebView data directory on Android 9+; processName
            // is asserted non-null only on that branch.
            val processName: String? = getProcessName(context)
            if (!isMainProcess(this@MyApplication)) {
                WebView.setDataDirectorySuffix(processName!!)
            }
        }
    }


    /**
     * 初始化 JPush
     */
    private fun initJPush() {
        // The channel is created before JPush starts.
        createNotificationChannel()
        JPushInterface.init(this)
        JPushInterface.setDebugMode(false) // 关闭调试
    }

    private fun initRefreshLayout() {
        // These defaults apply to every SmartRefreshLayout created afterwards: header drag up to
        // 2× its 60 height and footer drag up to 1.5× its 80 height.
        SmartRefreshLayout.setDefaultRefreshInitializer { _, refreshLayout ->
            refreshLayout.layout.tag = "close egg"
            refreshLayout.setHeaderMaxDragRate(2f)
            refreshLayout.setHeaderHeight(60f)
            refreshLayout.setFooterMaxDragRate(1.5f)
            refreshLayout.setFooterHeight(80f)
        }
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ ->
            CommonRefresh2Header(context)
        }
    }


    /**
     * 初始化 UniMP SDK
     */
    fun initUniApp(onSuccess: (DCUniMPSDK) -> Unit = {}): DCUniMPSDK {
        // Returns the SDK singleton right away; initialization finishes later, in the callback.
        XLog.i(">>initUniApp")
        val initConfig = DCSDKInitConfig.Builder()
                .setCapsule(false)
                .setEnableBackground(false)
                .setUniMPFromRecents(false)
                .build()
        return DCUniMPSDK.getInstance().apply {
            // Inside this callback, this is the DCUniMPSDK from apply. onSuccess runs before
            // UserPlugin is registered, and neither runs when initialization fails.
            initialize(this@MyApplication, initConfig) { success ->
                XLog.d("success = [" + success + "]")
                if (success) {
                    onSuccess(this)
                    WXSDKEngine.registerModule("UserPlugin", UserPlugin::class.java)
                }
            }
        }
    }

    /**
     * 各种三方包初始化，
     */
    fun initPlugins(onStart: () -> Unit = {}) {
        // Order: the caller's hook, then analytics, then push, then the SDK. The SDK callback
        // publishes uniAppSdk and then runs whatever callUniAppSdk parked in uniCall.
        onStart()
        initTA()
        initJPush()
        initUniApp { uniMpSdk ->
            uniAppSdk = uniMpSdk
            uniCall(uniMpSdk)
        }
    }

    private fun initXLog() {
        val builder = LogConfiguration.Builder()
                .apply {
                    // isTestEnv compares two different fixed strings, so it returns false and the
                    // INFO level is chosen.
                    if (isTestEnv()) {
                        logLevel(LogLevel.ALL)
                    } else {
                        logLevel(LogLevel.INFO)
                    }
                    st(1)
                    // INFO 及以上级别的日志上报事件
                    addInterceptor { log ->
                        if (log.level >= 4) {
                            // The interceptor returns the log unchanged, so reporting never
                            // filters or alters what XLog prints.
                            logEvent(log.level, log.tag, log.msg, log.stackTraceInfo)
                        }
                        log
                    }
                }
        XLog.init(builder.build())
    }

    private fun isTestEnv(): Boolean = "envP" == "envT"

    private fun isMainProcess(application: Application): Boolean {
        //app的包名
        val packageName = "com.chengshipay.chengbao"
        // Compares the current process name with a fixed package string rather than with
        // packageName.
        return packageName == getProcessName(application)
    }

    fun isForeground(): Boolean {
        // Returns whatever the lifecycle callbacks' hasShownCount reports.
        return lifecycleCallbacks.hasShownCount()
    }

    private val lifecycleCallbacks = object : EmptyActivityLifecycleCallbacks() {
        override fun onAppAwake(activity: Activity?) {
            super.onAppAwake(activity)

            if (activity is ContainerActivity) {
                // When the app wakes on a ContainerActivity, it sends a local broadcast with rule
                // value "0" to that activity's LocalBroadcastManager.
                val intent = Intent("com.chengshipay.chengbao.action_try_dialog_advert")
                intent.putExtra("com.chengshipay.chengbao.extra_dialog_advert_rule", "0")
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
            }
        }

        override fun onActivityStopped(activity: Activity) {
            super.onActivityStopped(activity)
            // When hasShownCount is false after an activity stops, a short toast warns the user
            // that they have left the app.
            if (!hasShownCount()) {
                val toast: Toast = Toast.makeText(this@MyApplication, "您当前已离开示例应用客户端，请谨慎操作，勿在非示例应用官方客户端界面输入账号或密码", Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    }

    companion object {
        private lateinit var instance: MyApplication
        /**
         * Lets callers check before getInstance, which throws UninitializedPropertyAccessException
         * if called before onCreate.
         */
        val isInitialized: Boolean get() = ::instance.isInitialized

        fun getInstance(): MyApplication = instance
    }

    var hasShowStartupAd = false

    var mAppUserInfo: UserInfo? = null

    fun updateAppUserInfo(userInfo: com.alberix.huilaidian.merchant.apiservice.user.UserInfo) {
        // Copies the API user into a new app entity and marks it checked in and not first. Null
        // strings become "", except role "1", storeStatusMsg "6" and refundPermission "0";
        // storeName and internalShopCode are copied as they are and may stay null.
        val appUserInfo = UserInfo()
        appUserInfo.tokenId = userInfo.tokenId ?: ""
        appUserInfo.isCheckedIn = true
        appUserInfo.isFirst = false
        appUserInfo.mobileNo = userInfo.mobileNo ?: ""
        appUserInfo.usrNo = userInfo.usrNo ?: ""
        appUserInfo.role = userInfo.role ?: "1"
        appUserInfo.nickName = userInfo.nickName ?: ""
        appUserInfo.usrName = userInfo.usrName ?: ""

        appUserInfo.isMercBind = userInfo.isMercBindOn
        appUserInfo.isSettle = userInfo.isSettleOn
        appUserInfo.isCardBind = userInfo.isCardBindOn
        appUserInfo.isWxBind = userInfo.isWxBindOn
        appUserInfo.isWxPubBind = userInfo.isWxPubBindOn
        appUserInfo.orgNos = userInfo.orgNos
        appUserInfo.merchantCount = userInfo.merchantCount ?: ""
        appUserInfo.merchantName = userInfo.merchantName ?: ""
        appUserInfo.merchantCode = userInfo.merchantCode ?: ""
        appUserInfo.storeCount = userInfo.storeCount ?: ""
        appUserInfo.storeStatusMsg = userInfo.storeStatusMsg ?: "6"
        appUserInfo.refundPermission = userInfo.refundPermission ?: "0"
        appUserInfo.storeName = userInfo.storeName
        appUserInfo.internalShopCode = userInfo.internalShopCode

        setAppUserInfo(appUserInfo)
    }

    /**
     * UniMp SDK
     */
    var uniAppSdk: DCUniMPSDK? = null
    /**
     * Holds only one pending callback: each call to callUniAppSdk made before the SDK is ready
     * replaces the previous one.
     */
    private var uniCall: (DCUniMPSDK) -> Unit = {}
    fun callUniAppSdk(callUni: (DCUniMPSDK) -> Unit) {
        // Runs the callback at once if the SDK is ready; otherwise it waits for initPlugins' SDK
        // start to invoke it.
        uniAppSdk?.let {
            callUni(it)
        } ?: run {
            uniCall = callUni
        }
    }

    /**
     * 当前进程是否为 uni 小程序进程
     */
    private fun isUniProcess(): Boolean {
        val processName = getProcessName(this);
        // A null process name counts as not the uni process.
        return processName?.equals("${packageName}:unimp0") ?: false
    }

    private var defaultResources: Resources? = null
    private var baseConfiguration: Configuration? = null

    override fun getResources(): Resources {
        val resources = super.getResources()
        val cached = defaultResources
        // The cache is reused only while the system configuration equals the copy taken when it
        // was built; any change, such as rotation or a font change, rebuilds it.
        if (cached != null && baseConfiguration == resources.configuration) {
            return cached
        }
        val configuration = Configuration()
        configuration.setToDefaults()
        // Resources come from a context whose override is a defaults Configuration, not from the
        // system configuration.
        val updated = createConfigurationContext(configuration).resources
        // Stored as a copy, so later changes to the live configuration object cannot alter the
        // comparison above.
        baseConfiguration = Configuration(resources.configuration)
        defaultResources = updated
        return updated
    }


    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // MultiDex is installed after the base context is attached.
        MultiDex.install(base)
    }
}
