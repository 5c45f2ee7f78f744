/*
 * Shows an app-upgrade prompt with the version number and a scrollable update log, and lets the
 * user either postpone or start the upgrade. Starting asks for storage permission through
 * PermissionsFragment, then opens an UpdateProgressDialogFragment, hands it to
 * UpdateVersionReceiver and starts AppUpdateService, whose progress arrives by broadcast. When
 * forceUpdate is true the cancel button is hidden and a permission refusal finishes the activity.
 * Postponing records the choice, asks the home screen to refresh its tip and runs the applet
 * version check, which starts AppletsUpdateService for each applet the server reports as newer.
 * The public fields are read in onViewCreated, so they must be set before show.
 */
package com.alberix.huilaidian.merchant.dialogs

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.content.DialogInterface
import android.graphics.Point
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.edit
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.elvishew.xlog.XLog
import com.hl.downloader.DownloadStatus
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.UpdateVersionReceiver
import com.alberix.huilaidian.merchant.apiservice.appupdate.AppletsReqList
import com.alberix.huilaidian.merchant.apiservice.appupdate.AppletsReqParam
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.PermissionsFragment
import com.alberix.huilaidian.merchant.service.AppUpdateService
import com.alberix.huilaidian.merchant.service.AppletsUpdateService
import com.alberix.huilaidian.merchant.uni.module.getBuiltInAppList
import com.alberix.huilaidian.merchant.uni.module.getBuiltInAppMap
import com.alberix.huilaidian.merchant.uni.module.getVersionCode
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.utils.onceFirstObserve
import com.alberix.huilaidian.merchant.utils.showAuthStorageDialog
import com.alberix.huilaidian.merchant.utils.VersionUtils
import com.alberix.huilaidian.merchant.viewmodels.AppUpgradeViewModel
import java.lang.ref.WeakReference
import net.welvenia.android.uikit.toast

class VersionUpdateDialogFragment : DialogFragment() {
    /**
     * Scoped to the host activity, so the applet check request and its result still reach the
     * activity after this dialog is dismissed.
     */
    private val viewModel by activityViewModels<AppUpgradeViewModel>()
    /**
     * Attached in onCreate and used by onUpgrade, so onUpgrade must not run before onCreate.
     */
    private lateinit var permissions: PermissionsFragment

    //是否强制升级
    var forceUpdate = false

    //版本号
    var versionNo = ""

    //升级日志
    var updateLog = ""

    /**
     * 返回键监听器，返回true表示不允许响应返回事件
     */
    private object BackKeyListener : DialogInterface.OnKeyListener {
        /**
         * Consumes the back key for every key action and in both forced and optional mode, so back
         * never closes this dialog; all other keys fall through to default handling.
         */
        override fun onKey(p0: DialogInterface?, key: Int, event: KeyEvent?) =
            key == KeyEvent.KEYCODE_BACK
    }

    /**
     * 显示下载进度dialog
     */
    private fun showProgressDialog(forceUpdate: Boolean): UpdateProgressDialogFragment {
        // The progress dialog receives versionNo in its constructor and starts at 0 before it is
        // shown.
        val progressDialogFragment = UpdateProgressDialogFragment(versionNo).apply {
            setProgress(0)
            this.forceUpdate = forceUpdate
            // Runs when the download is sent to the background: it clears need_update_tip, the
            // opposite of what cancelling does in onViewCreated, and broadcasts a home refresh
            // with refreshUpdateTip set.
            backgroundDownLoadListener = {
                mmkv()?.edit {
                    putBoolean("need_update_tip", false)
                }
                val intent = Intent("com.chengshipay.chengbao.action_refresh_home").apply {
                    putExtra("refreshUpdateTip", true)
                }
                LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
            }
        }
        // Shown on parentFragmentManager rather than this fragment's child manager, so it stays up
        // after this dialog is dismissed.
        progressDialogFragment.show(
            parentFragmentManager, "version_update_progress"
        )
        return progressDialogFragment
    }

    private fun onUpgrade() {
        showAuthStorageDialog {
            // Both outcomes dismiss this prompt first. On grant, the progress dialog, the receiver
            // and then the service are set up in that order, so the receiver already points at the
            // progress dialog before the service is started.
            permissions.requestPermissions(
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                permsDeniedListener = {
                    dismiss()
                    toast("${Manifest.permission.WRITE_EXTERNAL_STORAGE}权限被拒绝", Toast.LENGTH_LONG)
                    //权限被拒绝时，如果是强制升级，则手机无法进入其他功能，只能做退出操作
                    if (forceUpdate) {
                        requireActivity().finish()
                    }
                },
                permsGrantedListener = {
                    dismiss()
                    //弹出下载进度条
                    showProgressDialog(forceUpdate).apply {
                        registerProgressReceiver(this)
                    }
                    val updateService = Intent(this.context, AppUpdateService::class.java)
                    XLog.d("开启下载服务>>>>>>>>")
                    requireContext().startService(updateService)
                }
            )
        }
    }

    /**
     * 注册更新广播
     */
    @Suppress("DEPRECATION")
    private fun registerProgressReceiver(progressDialog: UpdateProgressDialogFragment?) {
        // UpdateVersionReceiver is a single shared instance, so this field is replaced on every
        // call; the upgrade button handler also sets it when a download is already running.
        UpdateVersionReceiver.dialogFragment = progressDialog
        //动态注册广播
        val intentFilter = IntentFilter().apply {
            addAction("com.chengshipay.chengbao.action_refresh_progressbar")
            addAction("com.chengshipay.chengbao.action_download_pause")
            addAction("com.chengshipay.chengbao.action_auto_install")
            addAction("com.chengshipay.chengbao.action_click_install")
            addAction("com.chengshipay.chengbao.action_download_error")
        }
        // Registered on the activity, because this dialog is dismissed right after the download
        // starts. An earlier registration on the same activity is removed first, and the receiver
        // is unregistered when the activity is destroyed.
        val activity = requireActivity()
        // runCatching absorbs the IllegalArgumentException that unregisterReceiver throws when
        // nothing is registered yet, as on the first upgrade.
        runCatching { activity.unregisterReceiver(UpdateVersionReceiver) }
        activity.registerReceiver(UpdateVersionReceiver, intentFilter)
        // A new observer is added on each call; runCatching makes a repeated unregister on destroy
        // harmless.
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                runCatching { activity.unregisterReceiver(UpdateVersionReceiver) }
            }
        })
    }

    private fun configureWindow() {
        // requireDialog throws if no dialog exists; it is called from onViewCreated, which a
        // DialogFragment reaches after its dialog has been created.
        val dialog = requireDialog()
        //对话在触摸屏幕外部的地方不会自动隐藏
        dialog.setCanceledOnTouchOutside(false)
        val window = dialog.window
        val layoutParams = window?.run {
            attributes?.apply {
                val point = Point()
                windowManager.defaultDisplay.getSize(point)
                // Width is 72% of the display width, e.g. a 1080-pixel display gives (1080 *
                // 0.72).toInt() = 777 pixels; height follows the content.
                width = (point.x * 0.72).toInt()
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
        // The edited attributes are assigned back so the window applies them; with no window
        // nothing is set.
        window?.attributes = layoutParams
        //监听back键点击
        dialog.setOnKeyListener(BackKeyListener)
    }

    @SuppressLint("WrongConstant")
    fun checkAppletsVersion() {
        val mActivity = requireActivity()
        // The observer below can fire after this dialog is dismissed, so it holds the activity
        // only weakly and skips the work if the activity is gone.
        val weakRefActivity = WeakReference(mActivity)
        // The activity is passed as lifecycle owner, so the result is still handled after the
        // cancel handler dismisses this dialog right after calling this method.
        viewModel.appletsBody.onceFirstObserve(mActivity) { appUpdate ->
            weakRefActivity.get()?.let { context ->
                val builtInAppMap = context.getBuiltInAppMap()
                // For example, server 1.2.0 with installed 1.1.9 and built-in 1.0.0 starts a
                // download, while server 1.0.0 with installed 1.1.9 and built-in 1.0.0 starts
                // none.
                runOnApp().callUniAppSdk { mUniMPSDKManager ->
                    appUpdate.appletsIdUpdatedList!!.indices.forEach {
                        val appletsId = appUpdate.appletsIdUpdatedList?.get(it)?.appletsId ?: ""
                        val updateApp = appUpdate.appletsIdUpdatedList?.get(it)?.appletsVersion ?: "0"
                        val builtVersion = builtInAppMap[appletsId]?.version ?: "0"
                        val currVersion = mUniMPSDKManager.getVersionCode(appletsId) ?: "0"
                        // Versions are compared part by part, each dot-separated part as a
                        // number. A download starts when the server version is above either the
                        // installed or the built-in version. Values that are missing count as "0".
                        if (VersionUtils.needUpdate(updateApp, currVersion) || VersionUtils.needUpdate(updateApp, builtVersion)) {
                            //实际上的更新地址
                            XLog.d("小程序下载更新")
                            // Each update overwrites APPLETS_DOWNLOAD_URL, so with several applets
                            // the stored value is the URL of the last one started.
                            mmkv()?.putString(
                                "APPLETS_DOWNLOAD_URL",
                                appUpdate.appletsIdUpdatedList!![it].packageUrl
                            )
                            // The extra keys are string resources, so AppletsUpdateService must
                            // read them with the same resource names.
                            val intent =
                                Intent(context, AppletsUpdateService::class.java).apply {
                                    putExtra(
                                        context.getString(R.string.appId),
                                        appUpdate.appletsIdUpdatedList!![it].appletsId
                                    )
                                    putExtra(
                                        context.getString(R.string.downloadUrl),
                                        appUpdate.appletsIdUpdatedList!![it].packageUrl
                                    )
                                    putExtra(
                                        context.getString(R.string.versionNo),
                                        appUpdate.appletsIdUpdatedList!![it].appletsVersion
                                    )
                                }
                            context.startService(intent)
                        }
                    }
                }
            }
        }

        // Builds the request from each built-in applet that has an appid, with the installed
        // version, else the built-in version, else an empty string as its version.
        runOnApp().callUniAppSdk { mUniMPSDKManager ->
            val builtInAppList =
                requireContext().getBuiltInAppList() ?: emptyList()
            val appletsList = mutableListOf<AppletsReqParam>()
            val appUpgradeReq = AppletsReqList(appletsList)
            builtInAppList.indices.forEach { i ->
                builtInAppList[i].appid?.let {
                    appletsList.add(
                        AppletsReqParam(
                            appletsId = it,
                            appletsVersion = mUniMPSDKManager.getVersionCode(it)
                                ?: builtInAppList[i].version ?: ""
                        )
                    )
                }
            }
            // An empty built-in list returns here, so no request is sent and the observer above
            // gets no result from this call.
            if (builtInAppList.isEmpty()) {
                XLog.i("内置小程序为空，不进行检查升级")
                return@callUniAppSdk
            }
            // The observer was registered before this request, so the response posted to
            // appletsBody is not missed.
            viewModel.checkAppletsVersion(appUpgradeReq)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Attached here, before any view exists, so the permission helper is ready before the
        // upgrade button can be clicked.
        permissions = PermissionsFragment.attach(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_version_update, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.version_no).text = "V${versionNo}"
        requireView().findViewById<TextView>(R.id.app_update_log).apply {
            text = updateLog
            movementMethod = ScrollingMovementMethod.getInstance()
        }
        // In forced mode the cancel button is hidden and back is consumed, leaving the upgrade
        // button as the only way on.
        if (forceUpdate) {
            requireView().findViewById<TextView>(R.id.cancel_update).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.cancel_update).apply {
                visibility = View.VISIBLE
                onClick {
                    // Sets need_update_tip and stores the postponed version under
                    // lastCancelUpdateVersionNo.
                    mmkv()?.edit {
                        putBoolean("need_update_tip", true)
                        putString("lastCancelUpdateVersionNo", versionNo)
                    }
                    val intent = Intent("com.chengshipay.chengbao.action_refresh_home").apply {
                        putExtra("refreshUpdateTip", true)
                    }
                    LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
                    // Called before dismiss, while requireActivity and requireContext still work.
                    checkAppletsVersion()
                    dismiss()
                }
            }
        }
        requireView().findViewById<TextView>(R.id.update_app).onClick {
            // A running download is not started again: a fresh progress dialog is shown and handed
            // to UpdateVersionReceiver instead.
            if (AppUpdateService.downloadStatus == DownloadStatus.DOWNLOADING) {
                XLog.d("当前正在下载中")
                UpdateVersionReceiver.dialogFragment = showProgressDialog(forceUpdate)
                dismiss()
            } else {
                onUpgrade()
            }
        }
        // Runs after the view is built, when the dialog and its window exist.
        configureWindow()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Returns without showing on a destroyed manager, where committing a transaction would
        // throw.
        if (manager.isDestroyed) {
            return
        }
        // Exceptions from either step are printed and the dialog is then not shown.
        try {
            manager.beginTransaction().remove(this).commit()
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Supplies the style used when the dialog is created.
     */
    override fun getTheme () = R.style.VersionUpdateDialogStyle

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
