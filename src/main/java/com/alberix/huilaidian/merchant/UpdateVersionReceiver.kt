/*
 * Turns app-update download broadcasts into UI feedback: progress, pause, a tap to install,
 * completion and error. The singleton shares state with an optional progress dialog that callers
 * assign to dialogFragment, and it keeps the last progress value so a later pause notification can
 * show it. When the dialog is null or confirmed, the download is treated as a background download
 * (its logs say so), and progress and completion go to notifications. A non-null, unconfirmed
 * dialog instead shows progress itself, and completion installs at once. Every notification is
 * built through NotificationUtils.showNotification, which takes one lambda for the builder and one
 * for the channel.
 */
package com.alberix.huilaidian.merchant

import android.annotation.SuppressLint
import android.app.Notification
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.edit
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.elvishew.xlog.XLog
import com.alberix.huilaidian.merchant.dialogs.UpdateProgressDialogFragment
import com.alberix.huilaidian.merchant.service.AppUpdateService
import com.alberix.huilaidian.merchant.utils.NotificationUtils
import com.alberix.huilaidian.merchant.utils.mmkv
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.welvenia.android.uikit.ToastUtils

object UpdateVersionReceiver : BroadcastReceiver() {

    /**
     * Assigned from outside this object; null or isConfirmed == true routes progress and
     * completion to notifications, while any other dialog keeps them in the dialog.
     */
    var dialogFragment: UpdateProgressDialogFragment? = null
    /**
     * Last percent from a refresh broadcast, read by the pause branch because pause broadcasts
     * carry no progress extra; it starts at 0 and is never reset here.
     */
    private var progress: Int = 0

    @SuppressLint("ShowToast")
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            "com.chengshipay.chengbao.action_refresh_progressbar" -> {
                // A missing extra reads as 0; the local val shadows the field, so the next
                // assignment needs this.
                val progress = intent.getIntExtra("com.chengshipay.chengbao.extra_integer", 0)
                XLog.d("下载中 ======> $progress%")
                this.progress = progress
                // Re-shows an existing dialog whenever it is hidden; with dialogFragment null
                // nothing happens.
                if (dialogFragment?.dialog?.isShowing != true) {
                    dialogFragment?.dialog?.show()
                }

                dialogFragment?.setProgress(progress)
                if (dialogFragment?.isConfirmed == true || dialogFragment == null) {
                    // Posts the progress notification unless wifiAutoUpdate is true; a null mmkv()
                    // counts as not true.
                    if (mmkv()?.getBoolean("wifiAutoUpdate", false) != true) {
                        createDownloadingNotification(context, progress)
                    }
                } else {
                    // A visible, unconfirmed dialog already shows progress, so any download
                    // notification is removed.
                    NotificationUtils.cancelNotification()
                }
            }
            "com.chengshipay.chengbao.action_download_pause" -> {
                // Any other reason, or no extra at all, selects the network-not-connected variant.
                val wifiDisconnect = intent.getStringExtra("download_pause_reason") ==
                        "action_wifi_disconnect"
                createDownloadPauseNotification(context, wifiDisconnect, progress)
            }
            "com.chengshipay.chengbao.action_click_install" -> {
                XLog.d("手动点击通知安装")
                AppUpdateService.installApk(context)
            }
            "com.chengshipay.chengbao.action_auto_install" ->
                if (dialogFragment?.isConfirmed == true || dialogFragment == null) {
                    XLog.d("后台下载完成，创建完成通知 ====>")
                    // A fresh MainScope per broadcast hops to Dispatchers.Default and posts the
                    // completion notification after 500 ms.
                    MainScope().launch {
                        withContext(Dispatchers.Default) {
                            delay(500)
                            createDownloadCompleteNotification(context)
                        }
                    }
                } else {
                    XLog.d("前台下载完成，自动安装 ====>")
                    dialogFragment?.dismiss()
                    AppUpdateService.installApk(context)
                }
            "com.chengshipay.chengbao.action_download_error" -> {
                XLog.d("下载出错")
                // Only an existing, unconfirmed dialog stores need_update_tip and its version
                // number, then tells the home screen through a local broadcast with
                // refreshUpdateTip set.
                if (dialogFragment != null && dialogFragment?.isConfirmed != true) {
                    XLog.d("非强制更新同时非后台下载出错")
                    mmkv()?.edit {
                        putBoolean("need_update_tip", true)
                        putString("lastCancelUpdateVersionNo", dialogFragment?.updateVersionNo)
                    }
                    val updateTipIntent = Intent("com.chengshipay.chengbao.action_refresh_home")
                    updateTipIntent.putExtra("refreshUpdateTip", true)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(updateTipIntent)
                }

                // Runs on every error, whichever branch was taken above.
                NotificationUtils.cancelNotification()
                dialogFragment?.dismiss()
                ToastUtils.showWithContext(
                    context,
                    msg = "下载出错，请稍后再试！"
                )
            }
            else -> {}
        }
    }

    /**
     * Tapping this notification sends action_click_install back to this receiver, which calls
     * AppUpdateService.installApk.
     */
    private fun createDownloadCompleteNotification(context: Context) {
        NotificationUtils.showNotification(
            R.mipmap.icon_huilaidian_log,
            "新版本通知",
            "已下载最新版本橙宝商户通安装包，点击即可安装",
            "版本更新",
            {
                val intent = Intent("com.chengshipay.chengbao.action_click_install")
                setContentIntent(
                    PendingIntent.getBroadcast(
                        context,
                        0,
                        intent,
                        0
                    )
                )
                setDefaults(Notification.DEFAULT_SOUND)
                // Ongoing, so the user cannot swipe it away before installing.
                setOngoing(true)
            },
            {
                // Channel name and lock-screen visibility are set only on API 26 and later, where
                // channels exist.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    name = "版本更新"
                    lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                }
            }
        )
    }

    private fun createDownloadPauseNotification(
        context: Context,
        wifiDisconnect: Boolean, progress: Int
    ) {
        // For example, wifiDisconnect true with progress 42 gives the content text 点击继续下载，已下载42%;
        // the other branch ignores progress.
        val (title, contentText) = if (wifiDisconnect) {
            val progressText = "点击继续下载，已下载${progress}%"
            Pair("正在使用流量，已暂停下载任务", progressText)
        } else {
            val notConnectedStr = "网络未连接，请检查网络设置"
            Pair("网络未连接，已暂停下载任务", notConnectedStr)
        }
        NotificationUtils.showNotification(
            R.mipmap.icon_huilaidian_log,
            title,
            contentText,
            "版本更新",
            {
                if (wifiDisconnect) {
                    XLog.d("发送wifi断开，暂停下载通知")

                    // Tapping asks AppUpdateService to resume with ACTION_DOWNLOAD_RESUME.
                    val intent = Intent(context, AppUpdateService::class.java)
                    intent.action = "ACTION_DOWNLOAD_RESUME"
                    setContentIntent(
                        PendingIntent.getService(context, 0, intent, 0)
                    )
                } else {
                    XLog.d("发送网络断开，暂停下载通知")
                    // Without a connection, tapping opens the wireless settings screen instead.
                    val intent = Intent(Settings.ACTION_WIRELESS_SETTINGS)
                    setContentIntent(
                        PendingIntent.getActivity(
                            context,
                            0,
                            intent,
                            0
                        )
                    )
                }
                setDefaults(Notification.DEFAULT_SOUND)
                setOngoing(true)
            },
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    name = "版本更新"
                    lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                }
            }
        )
    }

    private fun createDownloadingNotification(context: Context, progress: Int) {
        // A determinate bar with max 100; progress 37 fills it to 37 of 100 and sets the label to
        // "37%".
        val customRemoteView = RemoteViews(context.packageName, R.layout.notification_progress)
        customRemoteView.setTextViewText(R.id.notification_title, "橙宝商户通新版本下载中")
        customRemoteView.setProgressBar(R.id.notification_progressbar, 100, progress, false)
        customRemoteView.setTextViewText(R.id.notification_progress, progress.toString() + "%")

        // Content text stays empty because the custom view carries title, bar and percent.
        NotificationUtils.showNotification(
            R.mipmap.icon_huilaidian_log,
            "橙宝商户通新版本下载中",
            "",
            "版本更新",
            {
                setDefaults(Notification.DEFAULT_SOUND)
                setOngoing(true)
                // The decorated style keeps the system header around the custom layout.
                setStyle(NotificationCompat.DecoratedCustomViewStyle())
                setCustomContentView(customRemoteView)
            },
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    name = "版本更新"
                    lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                }
            }
        )
    }

}
