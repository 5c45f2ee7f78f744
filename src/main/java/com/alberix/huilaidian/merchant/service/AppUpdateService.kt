/*
 * Downloads the update APK in a background IntentService and installs it. onHandleIntent either
 * resumes a paused download or starts a new one from the URL stored in mmkv under
 * APK_DOWNLOAD_URL. Each DownloadListener callback turns into an app broadcast plus an update of
 * the shared downloadStatus. installApk reads the same stored URL and takes its last path segment
 * as the file name inside the external files directory. It logs MD5 digests of the app signature
 * and of that file, then opens the system installer, so it expects the download to have saved the
 * file under that name.
 */
package com.alberix.huilaidian.merchant.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.SigningInfo
import android.net.Uri
import android.os.Build
import android.util.Log

import androidx.core.content.FileProvider

import com.elvishew.xlog.XLog
import com.hl.downloader.DownloadListener
import com.hl.downloader.DownloadManager
import com.hl.downloader.DownloadStatus
import com.alberix.huilaidian.merchant.MyApplication
import com.alberix.huilaidian.merchant.utils.NetworkUtils
import com.alberix.huilaidian.merchant.utils.SignUtil
import com.alberix.huilaidian.merchant.utils.mmkv
import com.tencent.bugly.crashreport.CrashReport

import java.io.File

import okio.Source
import okio.buffer
import okio.source

class AppUpdateService : IntentService("AppUpdateService") {
    companion object {
        /**
         * Shared across callers and written only by the listener callbacks below; it stays
         * READY_TO_DOWNLOAD until the first callback fires.
         */
        var downloadStatus: DownloadStatus = DownloadStatus.READY_TO_DOWNLOAD

        /**
         * Can be called with any context, which is why the installer intent carries
         * FLAG_ACTIVITY_NEW_TASK.
         */
        fun installApk(context: Context) {
            Log.i("AppUpdateService", "开始安装>>>>>>>>>>>>>>>")
            val url = mmkv()?.getString("APK_DOWNLOAD_URL", "")
            // For a stored URL ending in a/b/c.apk, split and last give c.apk, so the file opened
            // is c.apk in the external files directory.
            url?.split("/")?.last()?.run {
                val file = File(context.getExternalFilesDir(null), this)
                try {
                    // API 29 and above (SDK_INT > 28) read signers through SigningInfo; older
                    // versions use the signatures field instead.
                    val applicationSignatureArray = if (Build.VERSION.SDK_INT > 28) {
                        val packageInfo = context.packageManager
                            .getPackageInfo(
                                context.packageName,
                                PackageManager.GET_SIGNING_CERTIFICATES
                            )
                        val signingInfo: SigningInfo = packageInfo.signingInfo
                        signingInfo.apkContentsSigners
                    } else {
                        context.packageManager
                            .getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
                            .signatures
                    }
                    // Only the first signer is logged, hashed by SignUtil from its bytes.
                    if (applicationSignatureArray.isNotEmpty()) {
                        XLog.i("installApk：当前应用签名MD5>> ${SignUtil.getBytesMD5(applicationSignatureArray[0]?.toByteArray(), true)}")
                    }

                    // Reads the whole APK into memory to hash it; a missing file throws here and
                    // lands in the catch.
                    val source: Source = file.source()
                    val apkMD5Byte: ByteArray =
                        source.buffer().readByteArray()
                    val apkMD5 = SignUtil.getBytesMD5(apkMD5Byte, true)
                    XLog.i("installApk：下载apk的MD5>> $apkMD5")
                    source.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                    XLog.i("installApk：获取MD5异常 ")
                    // 打印到Bugly 跟踪
                    CrashReport.postCatchedException(e)
                }
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                val data: Uri
                // From Android N a file URI may not be handed to another app, so the file is
                // shared through the FileProvider authority with temporary read permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    data = FileProvider.getUriForFile(
                        context,
                        "com.chengshipay.chengbao.AppFileProvider",
                        file
                    )
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.setDataAndType(data, "application/vnd.android.package-archive")
                } else {
                    // Older versions accept a plain file URI.
                    data = Uri.fromFile(file)
                    intent.setDataAndType(data, "application/vnd.android.package-archive")
                }
                context.startActivity(intent)
            }
        }
    }

    /**
     * IntentService runs this on a worker thread, one intent at a time.
     */
    override fun onHandleIntent(intent: Intent?) {
        // This action comes from the notification; any other intent starts a new download.
        if (intent?.action == "ACTION_DOWNLOAD_RESUME") {
            //intent为ACTION_DOWNLOAD_RESUME，点击通知栏恢复下载
            Log.i("AppUpdateService", "onHandleIntent: 点击通知栏恢复下载")
            DownloadManager.resumeDownload()
        } else {
            Log.i("AppUpdateService", "开启成功>>>>>>>>>>>>>>>>>>")
            val url = mmkv()?.getString("APK_DOWNLOAD_URL", "")
            // Only a null result ends here, as when mmkv() itself returns null.
            if (null == url) {
                Log.i("AppUpdateService", "下载地址为空")
                return
            }
            DownloadManager.startDownload(MyApplication.getInstance(), url, downloadListener = object :
                DownloadListener() {
                override fun downloadComplete(downLoadFilePath: String) {
                    val intent = Intent().apply {
                        action = "com.chengshipay.chengbao.action_auto_install"
                    }
                    // Installing is left to whoever receives the auto-install broadcast; the
                    // service then stops.
                    sendBroadcast(intent)
                    stopSelf()
                    downloadStatus = DownloadStatus.DOWNLOAD_COMPLETE
                }

                override fun downloadCancel() {
                    downloadStatus = DownloadStatus.DOWNLOAD_CANCEL
                }

                override fun downloadPause() {
                    downloadStatus = DownloadStatus.DOWNLOAD_PAUSE
                    // The three checks decide whether and why the pause is announced.
                    val isNetworkConnected = NetworkUtils.isConnected(MyApplication.getInstance())
                    val isWiFiConnected = NetworkUtils.isWifiConnected(MyApplication.getInstance())
                    val isMobileDataConnected = NetworkUtils.isMobileData(MyApplication.getInstance())
                    Log.d("AppUpdateService", "onLost:网络已连接 ==" + isNetworkConnected +
                            ", wifi连接 ==" + isWiFiConnected +
                            ",  移动数据连接 ==" + isMobileDataConnected)
                    // A reason is broadcast only with no network, or with mobile data but no
                    // Wi-Fi; a pause while Wi-Fi is up sends nothing.
                    if (!isNetworkConnected || (!isWiFiConnected && isMobileDataConnected)) {
                        val intent = Intent("com.chengshipay.chengbao.action_download_pause")
                        if (!isNetworkConnected) {
                            intent.putExtra("download_pause_reason", "action_network_disconnect")
                        } else if (!isWiFiConnected && isMobileDataConnected) {
                            intent.putExtra("download_pause_reason", "action_wifi_disconnect")
                        }
                        MyApplication.getInstance().sendBroadcast(intent)
                    }
                }

                override fun downloadError(e: Throwable?) {
                    val intent = Intent().apply {
                        action = "com.chengshipay.chengbao.action_download_error"
                    }
                    sendBroadcast(intent)
                    // After an error the service stops, so a new intent is needed to try again.
                    stopSelf()
                    downloadStatus = DownloadStatus.DOWNLOAD_ERROR
                }

                override fun downloadIng(progress: String) {
                    Log.i("AppUpdateService", "下载进度>>>>>>>>>>${progress}")
                    val intent = Intent().apply {
                        // Progress arrives as text: "42.7" becomes 42, and text that doesn't parse
                        // puts a null extra.
                        putExtra("com.chengshipay.chengbao.extra_integer", progress.toFloatOrNull()?.toInt())
                        action = "com.chengshipay.chengbao.action_refresh_progressbar"
                    }
                    sendBroadcast(intent)
                    downloadStatus = DownloadStatus.DOWNLOADING
                }

            })
        }
    }
}
