/*
 * Hosts the app's main screen. onCreate sets up the window and status bar, inflates the layout and
 * then calls initNavigation, which does the remaining setup: the navigation host and its bottom
 * RadioGroup tabs, the uni mini-program event handler, a network callback, two local-broadcast
 * receivers and the notification-tip banner driven by activityViewModel.isShowFlowTag. Dialog
 * adverts run in a loop: a tab switch or an advert close sends a local broadcast, notifyReceiver
 * passes its rule and index to updateDialogAdvert, and that method loads and shows the next
 * dialog. onDestroy removes the receivers, callback and screenshot observer that initNavigation
 * registered.
 */
package com.alberix.huilaidian.merchant

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.edit
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelStore
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.activities.DialogFragmentActivity
import com.alberix.huilaidian.merchant.activities.PageKeyRegistry
import com.alberix.huilaidian.merchant.activities.UniFragmentContainActivity
import com.alberix.huilaidian.merchant.activities.base.BaseActivity
import com.alberix.huilaidian.merchant.apiservice.ThemeInfoBody
import com.alberix.huilaidian.merchant.apiservice.ads.AdsDetail
import com.alberix.huilaidian.merchant.apiservice.annotation.AdsMode
import com.alberix.huilaidian.merchant.apiservice.annotation.AdsPosition
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.PermissionsFragment
import com.alberix.huilaidian.merchant.uni.module.closeUniMP
import com.alberix.huilaidian.merchant.uni.module.uniCallback
import com.alberix.huilaidian.merchant.uni.module.uniBackFailure
import com.alberix.huilaidian.merchant.uni.module.uniBackSuccess
import com.alberix.huilaidian.merchant.utils.DeviceInfoUtil
import com.alberix.huilaidian.merchant.utils.MyNavHostFragment
import com.alberix.huilaidian.merchant.utils.StatusBarUtil
import com.alberix.huilaidian.merchant.utils.VoiceUtils
import com.alberix.huilaidian.merchant.utils.checkOutToLogin
import com.alberix.huilaidian.merchant.utils.getDeviceByManufacturer
import com.alberix.huilaidian.merchant.utils.logD
import com.alberix.huilaidian.merchant.utils.logW
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.utils.navigateFromUrl
import com.alberix.huilaidian.merchant.utils.onceFirstObserve
import com.alberix.huilaidian.merchant.utils.sharedPreferences
import com.alberix.huilaidian.merchant.utils.userOperate
import com.alberix.huilaidian.merchant.viewmodels.ActivityViewModel
import com.alberix.huilaidian.merchant.viewmodels.HomeAdvertViewModel
import com.alberix.huilaidian.merchant.viewmodels.KeyControllerViewModel
import com.lee.wifiscan.Utils.WifiUtil
import com.lee.wifiscan.Utils.YueWifiHelper
import com.lee.wifiscan.bean.SimpleWifiBean
import com.lee.wifiscan.bean.WifiCipherType
import com.lee.wifiscan.listener.ScanResultListener
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.dcloud.feature.sdk.Interface.IOnUniMPEventCallBack
import io.dcloud.feature.unimp.DCUniMPJSCallback
import net.welvenia.android.uikit.dialog.AdvertDialogFragment
import net.welvenia.android.uikit.getDpInt

class ContainerActivity : BaseActivity() {

    /**
     * All three view models are scoped to this activity, so fragments that ask for the activity's
     * view models share these instances.
     */
    private val activityViewModel by viewModels<ActivityViewModel>()
    private val keyControllerViewModel by viewModels<KeyControllerViewModel>()
    private val homeAdvertViewModel by viewModels<HomeAdvertViewModel>()
    private var localBroadcast: androidx.localbroadcastmanager.content.LocalBroadcastManager? = null
    private var networkCallback: MyNetworkCallback? = null

    /**
     * Receives only the message-detail action, because it is registered with a filter for that
     * single action. It opens the message detail page and passes the broadcast's extras as
     * navigation arguments. If navHostFragment is still null, nothing happens.
     */
    private val msgDetailReceiver= NotifyMessageReceiver { intent ->
        when (intent.action) {
            "com.chengshipay.chengbao.action_to_msg_detail" -> navHostFragment
                ?.findNavController()
                ?.navigate(R.id.action_global_msgDetailWebFragment, intent.extras)
        }
    }
    /**
     * Registered with four actions. The three network and notice actions all lead to the same
     * refresh of the tip banner. The advert action starts the dialog-advert flow.
     */
    private val notifyReceiver = NotifyMessageReceiver { intent ->
        when (intent.action) {
            "com.chengshipay.chengbao.action_network_off",
            "com.chengshipay.chengbao.action_network_on",
            "com.chengshipay.chengbao.action_notice_switch" -> {
                // LiveData sends every setValue to its observers even when the value is already
                // true, so each of these broadcasts runs the observer in initNavigation again and
                // the banner is re-evaluated.
                activityViewModel.isShowFlowTag.value = true
            }
            "com.chengshipay.chengbao.action_try_dialog_advert" -> {
                // A missing rule becomes "NULL". updateDialogAdvert then rejects it as
                // unsupported, so a broadcast without a rule shows no dialog.
                val rule = intent.getStringExtra("com.chengshipay.chengbao.extra_dialog_advert_rule") ?: "NULL"
                val advIndex = intent.getIntExtra("com.chengshipay.chengbao.extra_dialog_advert_index", -1)
                updateDialogAdvert(rule, advIndex)
            }
        }
    }

    /**
     * Must run after setContentView, because it looks up the nav host fragment, the menus group
     * and the banner views in the inflated layout.
     */
    private fun initNavigation() {
        // If mmkv() gives null, the agreement counts as not accepted, and neither permissions nor
        // plugins are set up.
        val loginAgreement = mmkv()?.getBoolean("login_agreement", false) ?: false
        // Written on every run of this method, whatever its value was before.
        mmkv()?.putBoolean("IS_FIRST_LOGIN", true)
        if (loginAgreement) {
            PermissionsFragment.attach(this)
            runOnApp { initPlugins() }
        }
        // Reads the same flag again. The screenshot observer is registered only when the agreement
        // was accepted, and each screenshot opens the screenshot dialog with the image URI.
        if (mmkv()?.getBoolean("login_agreement", false) == true) {
            registerScreenShotObserver {
                startActivity(Intent(this, DialogFragmentActivity::class.java).putExtra("imageUri", it)
                    .putExtra("startDestination", R.id.screenShotDialogFragment))
            }
        }
        // Assigned here and nowhere else in this class. Before this line, every navHostFragment?.
        // call in the class does nothing.
        navHostFragment = supportFragmentManager.findFragmentById(R.id.navHostFragment) as MyNavHostFragment
        navHostFragment?.setCommonNavAnimations {
            enterAnim = R.anim.slide_in_right
            exitAnim = R.anim.slide_out_left
            popEnterAnim = R.anim.slide_in_left
            popExitAnim = R.anim.slide_out_right
        }

        // The handler serves every event a mini-program sends to the host, keyed by eventKey. An
        // unknown key matches no branch and gets no reply.
        runOnApp().callUniAppSdk { mpsdk ->
                mpsdk.setOnUniMPEventCallBack(object : IOnUniMPEventCallBack {
                    override fun onUniMPEventReceive(
                        appId: String?,
                        eventKey: String?,
                        data: Any?,
                        callback: DCUniMPJSCallback
                    ) {
                        // Replaced on every incoming event, before the event key is examined.
                        mpsdk.uniCallback = callback
                        val dataObj = data as? JSONObject
                        when (eventKey) {
                            "logout" -> {
                                // With no appId the app logs out at once. Otherwise the
                                // mini-program is closed first, and logout and the reply happen
                                // only in closeUniMP's completion block.
                                if (appId.isNullOrEmpty()) {
                                    navHostFragment?.checkOutToLogin()
                                    mpsdk.uniBackSuccess()
                                } else {
                                    mpsdk.closeUniMP(appId) {
                                        navHostFragment?.checkOutToLogin()
                                        mpsdk.uniBackSuccess()
                                    }
                                }
                            }
                            "connectDeviceHost" -> {
                                // Each of the checks below replies with a failure code and returns
                                // before any WiFi work starts.
                                if (dataObj == null) {
                                    mpsdk.uniBackFailure("1000", "请求参数不能为空")
                                    return
                                }
                                val ssid = dataObj.getString("ssid")
                                if (ssid.isNullOrEmpty()) {
                                    mpsdk.uniBackFailure("3000", "ssid 不能未空")
                                    return
                                }
                                // Declared as null first so that the listener object, built in the
                                // same statement, can refer to the helper and stop and destroy it
                                // after a result.
                                var yueWifiList: YueWifiHelper? = null
                                yueWifiList = YueWifiHelper(this@ContainerActivity, object : ScanResultListener {
                                    // Scan results are ignored. Only the connected-network
                                    // callback and the filter failure give the mini-program a
                                    // reply.
                                    override fun resultSuc(results: MutableList<ScanResult>?, isFresh: Boolean) {}
                                    override fun connectedWifiCallback(wifiInfo: WifiInfo?) {
                                        // A null WifiInfo or SSID gives no match. The match is an
                                        // exact case-sensitive comparison after the surrounding
                                        // quotes are removed, so ssid "Shop" matches only a
                                        // connected "\"Shop\"".
                                        if (wifiInfo?.ssid?.removeSurrounding("\"") == ssid) {
                                            yueWifiList?.stop()
                                            yueWifiList?.destroy()
                                            mpsdk.uniBackSuccess()
                                        }
                                    }

                                    // When no matching network is found, the helper is torn down
                                    // and failure 3001 is returned with the requested ssid.
                                    override fun filterFailure() {
                                        yueWifiList?.stop()
                                        yueWifiList?.destroy()
                                        mpsdk.uniBackFailure("3001", "未找到对应的 wifi，ssid = [${ssid}]")
                                    }
                                })
                                // The target is described as an open network with no password, so
                                // the connection is attempted without credentials.
                                val wifiBean = SimpleWifiBean().also {
                                    it.wifiName = ssid
                                    it.capabilities = WifiCipherType.WIFICIPHER_NOPASS.name
                                }
                                WifiUtil.connectTargetWifi(this@ContainerActivity, wifiBean)
                            }
                            "openWxApp" -> {
                                if (dataObj == null) {
                                    mpsdk.uniBackFailure("1000", "请求参数不能为空")
                                    return
                                }
                                val userName = dataObj.getString("userName")
                                if (userName.isNullOrEmpty()) {
                                    mpsdk.uniBackFailure("4000", "userName 不能未空")
                                    return
                                }
                                val path = dataObj.getString("path")
                                // Any envVersion other than develop or trial, including a missing
                                // one, gives mini-program type 0.
                                val envVersion = dataObj.getString("envVersion")
                                val api = WXAPIFactory.createWXAPI(this@ContainerActivity, "YOUR_WX_APP_ID")
                                val req = WXLaunchMiniProgram.Req().also {
                                    it.userName = userName
                                    // A null or empty path is not set, so the request keeps the
                                    // default path of Req.
                                    if (!path.isNullOrEmpty())
                                        it.path = path
                                    // 1 = develop build, 2 = trial build, 0 = release
                                    it.miniprogramType = when(envVersion) {
                                        "develop" -> 1
                                        "trial" -> 2
                                        else -> 0
                                    }
                                }
                                api.sendReq(req)
                            }
                            "getUserInfo" -> {
                                // The user info is serialised with Gson and parsed again into an
                                // org.json object, so that an extra baseUrl field can be added
                                // before it goes back to the mini-program.
                                val userInfo = com.google.gson.Gson().toJson(getAppUserInfo())
                                val userInfoObj = org.json.JSONObject(userInfo)
                                userInfoObj.put("baseUrl", "https://m1.api.example/estmadp2/")
                                mpsdk.uniBackSuccess(userInfoObj)
                            }
                            "applyAppeal" -> {
                                // Only passes the request on as a local broadcast. No success or
                                // failure reply is sent to the mini-program.
                                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(baseContext)
                                    .sendBroadcast(Intent("BROADCAST_COMPLAINT"))
                            }
                            "openNativePage" -> {
                                if (dataObj == null) {
                                    mpsdk.uniBackFailure("1000", "请求参数不能为空")
                                    return
                                }
                                val pageKey = dataObj.getString("pageKey")
                                val args = dataObj.getJSONObject("args")
                                // hasPage is computed before pageKey is checked, but it decides
                                // only the second branch. An empty key always gets code 1001 and
                                // an unregistered key gets 1002.
                                val hasPage = PageKeyRegistry.hasPage(pageKey)
                                if (pageKey.isNullOrEmpty()) {
                                    mpsdk.uniBackFailure("1001", "pageKey 不能为空")
                                } else if (!hasPage) {
                                    mpsdk.uniBackFailure("1002", "未找到符合的 pageKey = $pageKey")
                                } else {
                                    // The native page is given its key and its args as a JSON
                                    // string, and it is started through the SDK for the calling
                                    // appId.
                                    val intent = Intent(applicationContext, UniFragmentContainActivity::class.java)
                                    intent.putExtra("pageKey", pageKey)
                                    intent.putExtra("args", args.toString())
                                    mpsdk.startActivityForUniMPTask(appId, intent)
                                }
                            }
                        }
                    }
                })
        }

        // Tab switches reuse the top destination, keep only the home page below it and skip the
        // slide animations set on the nav host.
        val navOptions = navOptions {
            launchSingleTop = true
            popUpTo(R.id.nav_home_flag)
            anim {
                this.enter = 0
                this.exit = 0
                this.popEnter = 0
                this.popExit = 0
            }
        }
        navHostFragment?.findNavController()?.apply {
            // Each checked tab maps to the root of its own graph. Only the home tab sends advert
            // rule "1". Every other tab sends "", which updateDialogAdvert rejects, so switching
            // to Me or Messages shows no advert dialog.
            findViewById<RadioGroup>(R.id.menusGroup).setOnCheckedChangeListener { _, checkId ->
                val menuId = when (checkId) {
                    R.id.menuHome -> R.id.nav_home_flag
                    R.id.menuMe -> R.id.me_graph
                    R.id.menuMsg -> R.id.msg_center_graph
                    else -> -1
                }
                navigate(menuId, null, navOptions)
                // localBroadcast is assigned later in this method. A broadcast sent before that
                // assignment does nothing because of the ?. call.
                sendAdvertRuleBroadcast(mapOf(R.id.menuHome to "1")[checkId] ?: "", -1)
            }
        }
        val layoutMenus = findViewById<android.widget.FrameLayout>(R.id.layoutMenus)
        supportFragmentManager.navigationWatch(layoutMenus)
        supportFragmentManager.dialogAdvertWatch()
        activityViewModel.getPhoneFormat()
        // Reports device brand and theme name. The theme is looked up in two steps: the "skins"
        // preferences give the active skin's key, and the JSON stored under that key is parsed
        // into ThemeInfoBody.
        userOperate(TAUserOperationType.SET) {
            put("equ_brand", DeviceInfoUtil.deviceManufacturer.getDeviceByManufacturer()?.brandName)
            val skinSp = runOnApp().sharedPreferences("skins")
            val activeSkin = skinSp.getString("activeSkin", "") ?: ""
            val themeInfoBody = skinSp.getString(activeSkin, null)
                ?.let {
                    // A stored value that cannot be parsed gives null, so theme_version is
                    // reported as null instead of the exception stopping setup.
                    try {
                        Gson().fromJson(it, ThemeInfoBody::class.java)
                    } catch (e: Exception) {
                        null
                    }
                }
            put("theme_version", themeInfoBody?.themeName)
        }
        // The callback is requested for WiFi and cellular transports.
        val request: NetworkRequest = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Kept in networkCallback so that onDestroy can unregister the same instance.
        connectivityManager.registerNetworkCallback(request, MyNetworkCallback().also { networkCallback = it })
        localBroadcast = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this)
        // Two receivers are used. The detail receiver navigates, while notifyReceiver handles the
        // four actions added to localBrdFilter.
        localBroadcast?.registerReceiver(msgDetailReceiver, IntentFilter("com.chengshipay.chengbao.action_to_msg_detail"))
        val localBrdFilter = IntentFilter("com.chengshipay.chengbao.action_network_off")
        localBrdFilter.addAction("com.chengshipay.chengbao.action_network_on")
        localBrdFilter.addAction("com.chengshipay.chengbao.action_notice_switch")
        localBrdFilter.addAction("com.chengshipay.chengbao.action_try_dialog_advert")
        localBroadcast?.registerReceiver(notifyReceiver, localBrdFilter)
        // Mirrors every banner flag into isShowPayVoiceFlowTag before redrawing the banner, so
        // both values always agree.
        activityViewModel.isShowFlowTag.observe(this) {
            activityViewModel.isShowPayVoiceFlowTag.value = it
            updateFlowView(it)
        }
        // Set after the observer is attached, so the banner is evaluated once at startup.
        activityViewModel.isShowFlowTag.value = true
        activityViewModel.queryAgreement()
    }

    // Real screen height minus the height available to the app
    private fun getNavBarHeight(): Int {
        // Display.getRealMetrics is called through reflection to fill dm with the full physical
        // height. For example, a real height of 2400 and an app height of 2280 give 120.
        val mWindowManager: WindowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        val c = Class.forName("android.view.Display")
        val method = c.getMethod("getRealMetrics", DisplayMetrics::class.java)
        method.invoke(mWindowManager.defaultDisplay, dm)
        val fullHeight = dm.heightPixels
        return fullHeight - mWindowManager.defaultDisplay.height
    }

    /**
     * Filled in onCreate before applyWindowInsets runs. The insets listener reads this value
     * whenever insets are applied.
     */
    private var navBarHeight: Int = 0
    /**
     * Installs an insets listener on the content view that reports the top inset to
     * activityViewModel on every inset pass and then sets vertical padding according to the two
     * flags. requestApplyInsets makes the listener run without waiting for the next system change.
     */
    private fun applyWindowInsets(paddingTop: Boolean = true, paddingBottom: Boolean = true) {
        val rootView = findViewById<View>(android.R.id.content)
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, insets ->
            activityViewModel.onPageSelected(insets.systemWindowInsetTop)
            activityViewModel.currentTab = navBarHeight - insets.systemWindowInsetTop
            if (paddingTop && paddingBottom) {
                v.setPadding(v.paddingLeft, insets.systemWindowInsetTop, v.paddingRight, insets.systemWindowInsetBottom)
            } else if (paddingTop) {
                v.setPadding(v.paddingLeft, 0, v.paddingRight, insets.systemWindowInsetBottom)
            } else if (paddingBottom) {
                v.setPadding(v.paddingLeft, insets.systemWindowInsetTop, v.paddingRight, 0)
            } else if (!paddingTop && !paddingBottom) {
                v.setPadding(v.paddingLeft, 0, v.paddingRight, 0)
            }
            insets
        }
        ViewCompat.requestApplyInsets(rootView)
    }

    /**
     * Night mode is forced off before super.onCreate so the theme resolves in light mode.
     * navBarHeight is measured before the insets listener that reads it is installed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        super.onCreate(savedInstanceState)
        navBarHeight = getNavBarHeight()
        StatusBarUtil.transparencyBar(window)
        StatusBarUtil.statusBarLightMode(window)
        // Only bottom padding is turned off; top padding stays on.
        applyWindowInsets(paddingBottom = false)
        setContentView(R.layout.container_activity3)
        initNavigation()
    }

    /**
     * Read by the receivers, the mini-program handler and onNewIntent. All of them use ?. and do
     * nothing while it is null.
     */
    var navHostFragment: MyNavHostFragment? = null

    /**
     * A mini-program's native page whose login has expired hands the login to this window
     * (singleTask), which its own graph leads to.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent?.getBooleanExtra("toLogin", false) == true) navHostFragment?.checkOutToLogin()
    }

    /**
     * Undoes the registrations made in initNavigation. networkCallback is cleared afterwards, so
     * the unregister call is made only for a callback that exists.
     */
    override fun onDestroy() {
        super.onDestroy()
        localBroadcast?.unregisterReceiver(notifyReceiver)
        localBroadcast?.unregisterReceiver(msgDetailReceiver)
        networkCallback?.let {
            (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).unregisterNetworkCallback(it)
        }
        networkCallback = null
        unregisterScreenShotObserver()
    }

    /**
     * Returns whatever keyControllerViewModel keeps for the given merchant number. The store lives
     * as long as that activity-scoped view model.
     */
    fun getMerchantViewStore(mrchNo: String): ViewModelStore {
        return keyControllerViewModel.getStoreFor(mrchNo)
    }

    /**
     * Runs on every resources lookup. setToDefaults sets the font scale back to 1, so text sizes
     * in this activity do not follow the system font-size setting.
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        val configuration = Configuration()
        configuration.setToDefaults()
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return resources
    }

    /**
     * Lets one outside listener watch every touch that reaches this activity.
     */
    interface TouchEventListener {
        fun onTouchEvent(event: MotionEvent?)
    }

    /**
     * Only one listener is kept. A later call replaces the earlier listener, and passing null
     * removes it.
     */
    private var touchListener: TouchEventListener? = null
    fun setTouchListener(listener: TouchEventListener?) {
        touchListener = listener
    }

    /**
     * The listener is called before normal dispatch and cannot consume the event, because the
     * result always comes from super.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        touchListener?.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Feeds the advert loop. The broadcast reaches notifyReceiver, which calls updateDialogAdvert
     * with this rule and index.
     */
    private fun sendAdvertRuleBroadcast(rule: String, advIndex: Int) {
       ("rule = [$rule], advIndex = [$advIndex]").logD()
        localBroadcast?.sendBroadcast(
            Intent("com.chengshipay.chengbao.action_try_dialog_advert").apply {
                putExtra("com.chengshipay.chengbao.extra_dialog_advert_rule", rule)
                putExtra("com.chengshipay.chengbao.extra_dialog_advert_index", advIndex)
            }
        )
    }

    /**
     * Builds the advert dialog with three hooks. The image is loaded with 4dp rounded corners when
     * an image URL exists. A click saves the rule and index to mmkv, tracks the click and
     * navigates. Closing sends the same rule and index back through a broadcast, which triggers
     * the next request.
     */
    private fun showAdvertDialog(adsDetail: AdsDetail, rule: String, advIndex: Int) {
        AdvertDialogFragment().also { adFragment ->
            adFragment.setDisplayImage { iv, view ->
                adsDetail.adsImgUrl?.let {
                    Glide.with(adFragment.requireContext())
                        .load(it)
                        .transform(RoundedCorners(4.getDpInt()))
                        .into(iv)
                }
            }
            adFragment.setAdsClickListener {
                mmkv()
                    ?.putString("com.chengshipay.chengbao.extra_dialog_advert_rule", rule)
                    ?.putInt("com.chengshipay.chengbao.extra_dialog_advert_index", advIndex)
                    ?.apply()
                adsDetail.trackAdDetailClick()
                // A missing flow URL is passed as an empty string to navigateFromUrl.
                adFragment.findNavController().navigateFromUrl(adsDetail.adsFlowUrl ?: "")
            }
            adFragment.setAdsCloseListener {
                sendAdvertRuleBroadcast(rule, advIndex)
            }
        }.show(supportFragmentManager, "广告弹窗")
    }

    /**
     * Only rules "0" and "1" are handled. Rule "0" shows a dialog only while the home tab is
     * checked. Rule "1" skips the tab check. Any other rule, including "NULL" or "", is logged and
     * dropped.
     */
    private fun updateDialogAdvert(rule: String, advIndex: Int) {
        "updateDialogAdvert,rule=[$rule]".logD()
        val supportRules = arrayListOf("0", "1")
        if (supportRules.indexOf(rule) < 0) {
            "不支持的弹窗规则[$rule]".logW()
            return
        }
        val isInHome = findViewById<RadioGroup>(R.id.menusGroup).checkedRadioButtonId == R.id.menuHome
        if ("0" == rule && !isInHome) {
            "应用唤醒时不在首页,不进行弹窗,checkedRadioButtonId[${findViewById<RadioGroup>(R.id.menusGroup).checkedRadioButtonId}]".logD()
            return
        }
        // The view model is asked for a home dialog advert with this rule and index. The returned
        // advData JSON is parsed into AdsDetail, and a missing advIndex becomes -1 before the
        // dialog is shown.
        homeAdvertViewModel.getDialogAdList(AdsMode.DIALOG, AdsPosition.HOME, rule, advIndex)
            .onceFirstObserve(this) {
                showAdvertDialog(
                    Gson().fromJson(it.advData, AdsDetail::class.java),
                    rule,
                    it.advIndex ?: -1
                )
            }
    }

    /**
     * Shows the notification tip only when three things hold: the flag is true, the user is
     * checked in, and notifications are disabled. In every other case the tip is hidden.
     */
    private fun updateFlowView(isShowFlowTag: Boolean) {
        if (isShowFlowTag && getAppUserInfo()?.isCheckedIn == true && !VoiceUtils.isNotificationEnabled(runOnApp())){
            // Once the user has tapped the neglect button, this stored flag keeps the tip hidden
            // on every later call, even when the other conditions hold.
            val neglectTips = mmkv()?.getBoolean("KEY_NEGLECT_NOTICE_TIPS", false) ?: false

            if (neglectTips) {
                findViewById<LinearLayout>(R.id.flow_tips).visibility = View.GONE
                return
            }

            findViewById<TextView>(R.id.tvMsg).text = getString(R.string.flow_notice_text)
            // Click listeners are set again on each visible pass. Tapping neglect saves the flag
            // and hides the tip, and tapping the tip opens the voice and message settings.
            findViewById<TextView>(R.id.tv_neglect).onClick {
                mmkv()?.let {
                    it.edit { putBoolean("KEY_NEGLECT_NOTICE_TIPS", true) }
                }
                findViewById<LinearLayout>(R.id.flow_tips).visibility = View.GONE
            }

            findViewById<ImageView>(R.id.img_left).setImageResource(R.drawable.icon_notice)
            findViewById<LinearLayout>(R.id.lineFlowTip).onClick {
                navHostFragment?.findNavController()?.navigate(R.id.action_to_voiceAndMessageSettingsFragment)
            }

            if (findViewById<LinearLayout>(R.id.flow_tips).visibility == View.GONE) {
                findViewById<LinearLayout>(R.id.flow_tips).visibility = View.VISIBLE
            }

            return
        }
        // Visibility is changed only when it differs from the target, in both this branch and the
        // visible branch above.
        if (findViewById<LinearLayout>(R.id.flow_tips).visibility == View.VISIBLE) {
            findViewById<LinearLayout>(R.id.flow_tips).visibility = View.GONE
        }
    }
}
