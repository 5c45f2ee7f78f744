/*
 * Checks for a newer app version and for newer built-in mini-program versions, then shows an
 * upgrade dialog or starts background download services. onStart asks the activity-scoped view
 * model for version info, and the observer set up in onViewCreated receives the response. That
 * observer marks whether the upgrade is forced, may run the automatic check, caches the response
 * in versionInfo, releases any waiting manual check and then checks the mini-programs.
 * checkUpgradeAppOpen uses the cached response when there is one; otherwise it waits on a latch
 * from a worker thread and posts the check back to the main thread. The isManual and autoUpdate
 * flags, together with values stored in mmkv, decide which of the dialog, silent download or
 * home-banner paths runs.
 */
package com.alberix.huilaidian.merchant.fragments

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.elvishew.xlog.XLog
import com.hl.downloader.DownloadStatus
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.UpdateVersionReceiver
import com.alberix.huilaidian.merchant.apiservice.VersionBody
import com.alberix.huilaidian.merchant.apiservice.appupdate.AppletsReqList
import com.alberix.huilaidian.merchant.apiservice.appupdate.AppletsReqParam
import com.alberix.huilaidian.merchant.contract.activityViewModels
import com.alberix.huilaidian.merchant.dialogs.VersionUpdateDialogFragment
import com.alberix.huilaidian.merchant.fragments.main.MainHomeFragment
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.service.AppUpdateService
import com.alberix.huilaidian.merchant.service.AppletsUpdateService
import com.alberix.huilaidian.merchant.uni.module.UniAppInfo
import com.alberix.huilaidian.merchant.uni.module.getBuiltInAppList
import com.alberix.huilaidian.merchant.uni.module.getBuiltInAppMap
import com.alberix.huilaidian.merchant.uni.module.getVersionCode
import com.alberix.huilaidian.merchant.utils.CommUtils
import com.alberix.huilaidian.merchant.utils.NetworkUtils
import com.alberix.huilaidian.merchant.utils.VersionUtils
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.utils.showAuthStorageDialog
import com.alberix.huilaidian.merchant.viewmodels.AppUpgradeViewModel
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread
import net.welvenia.android.uikit.toast

/**
 * attachFragment is set only by the fragment-based attach; when it is a MainHomeFragment, the
 * home-only prompt rules and home refresh broadcasts apply.
 */
class AppUpgradeFragment(private val attachFragment: Fragment? = null) : BaseFragment() {
    /**
     * Created only by a manual check that has no cached versionInfo; the versionBody observer
     * counts it down once the response arrives.
     */
    private var countDownLatch: CountDownLatch? = null
    /**
     * A single dialog instance is reused, which lets showCheckVersionView detect that it is
     * already open.
     */
    private val versionUpdateDialog = VersionUpdateDialogFragment()

    /**
     * When true, a check with no newer version shows the "already latest" toast, and a non-auto
     * check opens the dialog directly.
     */
    private var isManual = false

    /**
     * Assigned only by the versionBody observer; checkUpgradeAppOpen tests it with isInitialized
     * before reading it.
     */
    private lateinit var versionInfo: VersionBody

    /**
     * Initialised in onCreate only when login_agreement is true; startBackgroundUpdate relies on
     * it.
     */
    private lateinit var permissions: PermissionsFragment

    /**
     * Read from arguments in onStart and overwritten by checkUpgradeAppOpen, so the latest writer
     * decides the branch in checkUpgradeApp.
     */
    private var autoUpdate = false

    /**
     * 检查升级：
     * 目标版本高于当前版本时，保存下载地址和目标版本号，再按自动更新或手动更新弹出升级对话框；
     * 否则清除首页更新提示，并检查小程序版本。
     */
    private fun checkUpgradeApp(
        needForceUpgrade: Boolean,
        targetVerName: String?,
        appUpdateLog: String?,
        downloadUrl: String?
    ) {
        // Returns without doing anything when the fragment has no context.
        var currentVerName: String = CommUtils.getVersionName(context ?: return)

        XLog.d("targetVerName:" + targetVerName + "  curVerName:" + currentVerName + " ")
        // Versions are compared part by part as numbers: "1.0.10" is newer than "1.0.9". A null
        // or empty target counts as no newer version.
        if (targetVerName.isNullOrEmpty() || !VersionUtils.needUpdate(targetVerName, currentVerName)) {
            // The toast appears only for user-started checks, so automatic checks stay silent.
            if (isManual) {
                toast("当前已是最新版本")
            }

            // Clears the home update-tip flag; the broadcast below asks the home screen to refresh
            // so its banner matches the flag.
            mmkv()?.edit {
                putBoolean("need_update_tip", false)
            }

            // The refresh is sent only when this fragment is attached to the home fragment.
            if (attachFragment is MainHomeFragment) {
                LocalBroadcastManager.getInstance(context ?: return)
                    .sendBroadcast(Intent("com.chengshipay.chengbao.action_refresh_home").apply {
                        putExtra("refreshUpdateTip", true)
                    })
            }

            // Mini-program versions are checked here only on the no-update path; when a newer app
            // exists, this call does not run.
            checkAppletsVersion()
            return
        }
        XLog.d("发现新版本>>>>>>>>>>>>>>>>>>")
        // The URL is checked only after a newer version is found; a null or empty URL shows a
        // toast and stops before anything is stored.
        if (TextUtils.isEmpty(downloadUrl)) {
            toast("下载地址错误")
            return
        }
        // The download URL and target version are stored before any dialog or download starts, so
        // later steps can read them from mmkv.
        mmkv()?.edit {
            putString("APK_DOWNLOAD_URL", downloadUrl)
            putString("com.chengshipay.chengbao.app_version_name", targetVerName)
        }


        // With autoUpdate the prompt rules in showCheckVersionView apply; a manual check without
        // autoUpdate opens the dialog directly. If neither flag is set, the URL is saved but
        // nothing is shown. For example, checkUpgradeAppOpen() with its defaults sets
        // isManual=true and autoUpdate=false, so it takes the direct dialog branch.
        if (autoUpdate) {
            XLog.d("自动更新 >>>>>>>>>")
            Log.d("橙宝", "----------7")
            showCheckVersionView(needForceUpgrade, targetVerName, appUpdateLog)
        } else if (!autoUpdate && isManual) {
            Log.d("橙宝", "----------8")
            XLog.d("手动更新 >>>>>>>>>>")
            showVersionUpdateDialog(needForceUpgrade, targetVerName, appUpdateLog)
        }
    }

    /**
     * 注册版本更新广播接收
     */
    internal fun registerUpgradeReceiver(context: Context) {
        // 清空持有的对话框
        UpdateVersionReceiver.dialogFragment = null;
        // Covers the five actions handled by UpdateVersionReceiver: progress, pause, auto install,
        // click install and error.
        val filter = IntentFilter().apply {
            addAction("com.chengshipay.chengbao.action_refresh_progressbar")
            addAction("com.chengshipay.chengbao.action_download_pause")
            addAction("com.chengshipay.chengbao.action_auto_install")
            addAction("com.chengshipay.chengbao.action_click_install")
            addAction("com.chengshipay.chengbao.action_download_error")
        }
        // RECEIVER_NOT_EXPORTED keeps these actions from being delivered by other apps.
        ContextCompat.registerReceiver(
            context,
            UpdateVersionReceiver,
            filter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    // 按强制更新、wifi后台更新和首页提示的规则决定是否弹出更新对话框
    private fun showCheckVersionView(
        needForceUpgrade: Boolean,
        versionNo: String?,
        appUpdateLog: String?
    ) {
        // Both checks are needed: isVisible covers the dialog fragment, and isShowing covers its
        // window.
        val versionUpdateDialogShow = versionUpdateDialog.isVisible
                || (versionUpdateDialog.dialog?.isShowing == true)
        if (!versionUpdateDialogShow) {
            // No prompt appears while a download is in progress, which avoids a second dialog or
            // download.
            if (AppUpdateService.downloadStatus == DownloadStatus.DOWNLOADING) {
                XLog.d("当前正在下载中")
                return
            }

            // A forced upgrade always opens the dialog, bypassing the wifi, banner and last-cancel
            // rules below.
            if (needForceUpgrade) {//是否强制升级
                XLog.d("强制更新开始 >>>>>>>")
                showVersionUpdateDialog(needForceUpgrade, versionNo, appUpdateLog)
            } else {
                // 开启wifi后台自动更新且已连接wifi时，直接在后台静默下载
                var needUpdate =
                    mmkv()?.getBoolean("wifiAutoUpdate", false) == true
                // The wifiAutoUpdate setting defaults to false, so a silent download runs only
                // when it is switched on and wifi is connected.
                if (needUpdate && NetworkUtils.isWifiConnected(requireContext())) {
                    XLog.d("wifi 后台自更新下载开始 =======>")
                    startBackgroundUpdate(requireContext())
                } else {
                    XLog.d("当前更新fragment ==" + this + ",当前关联fragment == " + attachFragment)
                    if (attachFragment is MainHomeFragment) {
                        // 上一次取消更新的版本号
                        var lastCancelVersionNo: String? =
                            mmkv()?.getString("lastCancelUpdateVersionNo", "0.0.0")
                                ?: "0.0.0"
                        var needUpdateVersion =
                            VersionUtils.needUpdate(versionNo, lastCancelVersionNo)
                        needUpdate =
                            mmkv()?.getBoolean("need_update_tip", false) ?: false
                        // The dialog is skipped only when the target is not newer than the last
                        // cancelled version and the banner flag is still set. For example, with
                        // 2.1.0 cancelled, a 2.1.0 target leaves only the banner, while a 2.2.0
                        // target opens the dialog.
                        if (!needUpdateVersion && needUpdate) {
                            XLog.d("首页更新横幅提示 == " + needUpdate)
                        } else {
                            XLog.d("首页非强制更新开始，比上次取消更新版本更高 ==" + needUpdateVersion + ", 首页更新横幅提示 == " + needUpdate)
                            showVersionUpdateDialog(
                                needForceUpgrade,
                                versionNo,
                                appUpdateLog
                            )
                        }
                    } else {
                        XLog.d("仅在首页非强制更新才生效")
                    }
                }
            }
        } else {
            XLog.d("版本更新对话框已打开，无需重新打开")
        }
    }

    /**
     * 显示版本更新对话框
     */
    private fun showVersionUpdateDialog(
        needForceUpgrade: Boolean,
        versionNo: String?,
        appUpdateLog: String?
    ) {
        // The dialog fields are set before show; a null log or version becomes an empty string.
        versionUpdateDialog.forceUpdate = needForceUpgrade
        versionUpdateDialog.updateLog = appUpdateLog ?: ""
        versionUpdateDialog.versionNo = versionNo ?: ""
        versionUpdateDialog.show(parentFragmentManager, "version");
    }

    // 申请存储权限后在后台静默下载
    private fun startBackgroundUpdate(context: Context) {
        // The storage explanation dialog comes first, then the permission request; the first
        // callback handles denial with a toast, and the second starts the download.
        showAuthStorageDialog {
            permissions.requestPermissions(arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                {
                    toast("android.permission.WRITE_EXTERNAL_STORAGE权限被拒绝", Toast.LENGTH_LONG)
                },
                {
                    // The receiver is registered before the service starts, so the listed actions
                    // sent early in the download are not missed.
                    registerUpgradeReceiver(context)
                    var intent = Intent(context, AppUpdateService::class.java)
                    context.startService(intent)
                    // As on the no-update path, the banner flag is cleared and the home screen is
                    // told to refresh, since the download is already under way.
                    mmkv()?.edit {
                        putBoolean("need_update_tip", false)
                    }
                    LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(Intent("com.chengshipay.chengbao.action_refresh_home").apply {
                            putExtra("refreshUpdateTip", true)
                        })
                })
        }
    }


    /**
     * Runs inside the uni SDK callback and sends one id and version pair for each built-in
     * mini-program with a non-null appid. The version used is the SDK's installed version, then
     * the built-in one, then an empty string.
     */
    fun checkAppletsVersion() {
        runOnApp().callUniAppSdk { uniSdk ->
            val builtInAppMap = requireContext().getBuiltInAppMap()
            val builtInApps = requireContext().getBuiltInAppList() ?: emptyList()
            val paramList = ArrayList<AppletsReqParam>()
            val body = AppletsReqList(paramList)

            for (i in builtInApps.indices) {
                builtInApps[i].appid?.let {
                    var version = uniSdk.getVersionCode(it)
                    if (version == null) {
                        version = builtInApps[i].version
                    }
                    if (version == null) {
                        version = ""
                    }

                    paramList.add(AppletsReqParam(it, version))
                }
            }

            // With no built-in apps, this returns before any request is made.
            if (builtInApps.isEmpty()) {
                XLog.i("内置小程序为空，不进行检查升级")
                return@callUniAppSdk
            }
            viewModel.checkAppletsVersion(body)
            // Removing old observers first stops repeated calls from stacking observers, each of
            // which would start its own download services.
            viewModel.appletsBody.removeObservers(viewLifecycleOwner)
            viewModel.appletsBody.observe(viewLifecycleOwner, Observer {
                // For each applet the server reports, a download starts if the server version is
                // newer than the SDK's version or the built-in version. For example, server 1.2.0,
                // SDK 1.1.0 and built-in 1.2.0 leads to a download. A missing SDK or built-in
                // version counts as "0".
                for (i in 0 until it.appletsIdUpdatedList!!.size) {
                    val appletsId = it.appletsIdUpdatedList?.get(i)?.appletsId ?: ""
                    var version = it.appletsIdUpdatedList?.get(i)?.appletsVersion ?: "0"
                    val app = builtInAppMap[appletsId]
                    val appInfo = app as UniAppInfo?
                    val curVersion = appInfo?.version ?: "0"
                    var sdkVersion = uniSdk.getVersionCode(appletsId)
                    if (sdkVersion == null) {
                        sdkVersion = "0"
                    }

                    // 小程序下载更新 取sdk里的版本和内置小程序的版本进行比较
                    if (VersionUtils.needUpdate(version, sdkVersion) || VersionUtils.needUpdate(version, curVersion)) {
                        XLog.d("小程序下载更新")
                        // The package URL is also stored in mmkv; the id, URL and version go to
                        // the service as extras keyed by string resources.
                        mmkv()?.putString(
                            "APPLETS_DOWNLOAD_URL",
                            it.appletsIdUpdatedList!![i].packageUrl
                        )
                        var intent = Intent(context, AppletsUpdateService::class.java)
                            .putExtra(
                                getString(R.string.appId),
                                it.appletsIdUpdatedList!![i].appletsId
                            )
                            .putExtra(
                                getString(R.string.downloadUrl),
                                it.appletsIdUpdatedList!![i].packageUrl
                            )
                            .putExtra(
                                getString(R.string.versionNo),
                                it.appletsIdUpdatedList!![i].appletsVersion
                            )
                        requireContext().startService(intent)
                    }
                }
            })
        }
    }

    /**
     * 升级检测： 检测有无最新APP版本，如果有的话，就进行提示更新
     */
    fun checkUpgradeAppOpen(mIsManual: Boolean = true, mAutoUpdate: Boolean = false) {
        XLog.d("手动检查更新")
        isManual = mIsManual
        autoUpdate = mAutoUpdate
        // A cached response is checked at once, with no new request.
        if (this::versionInfo.isInitialized) {
            Log.d("橙宝", "----------5")
            checkUpgradeApp(
                versionInfo.isNeedForceUpgrade,
                versionInfo.appVer,
                versionInfo.appLog,
                versionInfo.appDownloadPath
            )
        } else {
            Log.d("橙宝", "----------6")
            // A fresh latch is used for each waiting call. The worker thread blocks until the
            // observer counts it down, then posts checkUpgradeApp to the main thread because it
            // shows toasts and dialogs.
            countDownLatch = CountDownLatch(1)
            viewModel.checkVersion()
            thread {
                countDownLatch?.await()
                mainHandler.post {
                    checkUpgradeApp(
                        versionInfo.isNeedForceUpgrade,
                        versionInfo.appVer,
                        versionInfo.appLog,
                        versionInfo.appDownloadPath
                    )
                }
            }
        }
    }

    private val viewModel: AppUpgradeViewModel by activityViewModels()

    override fun layoutResId(): Int {
        return R.layout.fragment_transparent
    }

    /**
     * Created lazily, only when a waiting manual check first needs to post back to the main
     * thread.
     */
    private val mainHandler by lazy {
        Handler(Looper.getMainLooper())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The permission helper is attached only after the login agreement has been accepted.
        if (mmkv()?.getBoolean("login_agreement", false) == true) {
            permissions = PermissionsFragment.attach(this)
        }
    }

    override fun onStart() {
        super.onStart()
        // A missing argument defaults to true. attach(activity) never puts refreshVersionInfo, so
        // that form always requests version info on start.
        autoUpdate = arguments?.getBoolean("needAutoCheckUpdate") ?: true
        val refreshVersionInfo =
            arguments?.getBoolean("refreshVersionInfo") ?: true
        // 需要自动检查或刷新版本信息时，重新请求版本信息
        if (autoUpdate || refreshVersionInfo) {
            viewModel.showLoading = false
            viewModel.loadingAllowIntercept = true
            viewModel.checkVersion()
        }
    }

    override fun onBackPressed(): ((OnBackPressedCallback) -> Unit)? {
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.versionBody.observe(viewLifecycleOwner, Observer {
            // 接口要求强制更新，或当前版本低于最小可用版本时，需强制更新
            val needMinUpgrade =
                1 == it.needForceUpgrade || !it.minAppVer.isNullOrEmpty() && VersionUtils.needUpdate(
                    it.minAppVer, CommUtils.getVersionName(requireContext())
                )
            it.isNeedForceUpgrade = needMinUpgrade
            // The current and new agreement versions default to "3.0.0", and an empty value is
            // also treated as "3.0.0".
            val latest =
                mmkv()?.getString(
                    "KEY_AGREEMENT_VER_CURRENT",
                    "3.0.0"
                )
            val he = mmkv()?.getString(
                "KEY_AGREEMENT_VER_NEW",
                "3.0.0"
            )
            val needUpdate = VersionUtils.needUpdate(
                he.let { if (it.isNullOrEmpty()) "3.0.0" else it },
                latest.let { if (it.isNullOrEmpty()) "3.0.0" else it })
            val agreement = mmkv()?.getBoolean("login_agreement", false) ?: false
            // The automatic check runs only when autoUpdate is on, the agreement is accepted and
            // no newer agreement is pending. For example, a new agreement of 3.1.0 against a
            // current 3.0.0 skips the check.
            if (autoUpdate && agreement && !needUpdate) {
                XLog.d("自动检查更新")
                checkUpgradeApp(
                    it.isNeedForceUpgrade,
                    it.appVer,
                    it.appLog,
                    it.appDownloadPath
                )
            }
            // Assigned after the auto check runs, so a later checkUpgradeAppOpen reuses this
            // response instead of requesting again; a check waiting for it goes on.
            versionInfo = it
            countDownLatch?.countDown()
            // The mini-program check runs on every version response, whether or not the app check
            // ran.
            checkAppletsVersion()
        })
    }

    override fun useStatusBarUtil() = false

    companion object {
        /**
         * Adds the fragment over android.R.id.content with no attachFragment, so home-only rules
         * never apply and refreshVersionInfo falls back to true.
         */
        fun attach(activity: FragmentActivity, needAutoCheckUpdate: Boolean = true) =
            AppUpgradeFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("needAutoCheckUpdate", needAutoCheckUpdate)
                }
                activity.supportFragmentManager.beginTransaction()
                    .add(android.R.id.content, this).commit()
            }

        /**
         * Adds the fragment to the given fragment's child manager without a view container, tagged
         * with the class's simple name, and passes both flags as arguments.
         */
        fun attach(
            fragment: Fragment,
            needAutoCheckUpdate: Boolean = true,
            refreshVersionInfo: Boolean = true
        ) =
            AppUpgradeFragment(fragment).apply {
                XLog.d("App更新fragment attach ==" + this + "， 关联的 fragment == " + fragment + ", 是否自动更新 == " + needAutoCheckUpdate + ", 刷新版本信息==" + refreshVersionInfo)
                arguments = Bundle().apply {
                    putBoolean("needAutoCheckUpdate", needAutoCheckUpdate)
                    putBoolean("refreshVersionInfo", refreshVersionInfo)
                }
                fragment.childFragmentManager
                    .beginTransaction()
                    .add(this, javaClass.simpleName)
                    .commit()
            }
    }
}
