/*
 * Reuses or downloads a uni mini-program .wgt package, then hands it to the uni-app SDK for
 * release to its run path. Each intent carries an app id, a download URL and a version, and the
 * package lives at filesDir/UniPackage/<appId>-<versionNo>.wgt. A file already on disk is released
 * at once. Otherwise the downloader fetches it, the listener starts the release, and a latch holds
 * the worker thread until the download ends.
 */
package com.alberix.huilaidian.merchant.service

import android.app.IntentService
import android.content.Intent
import com.elvishew.xlog.XLog
import com.hl.downloader.DownloadListener
import com.hl.downloader.DownloadManager
import com.hl.downloader.DownloadStatus
import com.alberix.huilaidian.merchant.MyApplication
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.runOnApp
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration
import java.io.File
import java.util.concurrent.CountDownLatch

class AppletsUpdateService : IntentService("AppletsUpdateService") {

    companion object {

        /**
         * Shared by all service instances through the companion; this code writes it only on
         * download cancel or error.
         */
        var downloadStatus = DownloadStatus.READY_TO_DOWNLOAD
    }

    /**
     * IntentService自动开启线程，不需要手动去开线程去处理耗时操作
     */
    override fun onHandleIntent(intent: Intent?) {
        // A missing extra gives null, which the concatenation below turns into the text null.
        val appId = intent?.getStringExtra(getString(R.string.appId))
        val downloadUrl = intent?.getStringExtra(getString(R.string.downloadUrl))
        val versionNo = intent?.getStringExtra(getString(R.string.versionNo))
        val config = UniMPReleaseConfiguration()
        val packageDir = File(baseContext.filesDir.absolutePath + File.separator + "UniPackage")
        // For appId demo and versionNo 1.2 this gives <filesDir>/UniPackage/demo-1.2.wgt.
        val saveFilePath =
            packageDir.absolutePath + File.separator + appId + "-" + versionNo + ".wgt"
        // Canonical paths resolve .. segments, so an appId such as ../x lands outside UniPackage,
        // fails this check, and the intent is dropped.
        if (!File(saveFilePath).canonicalPath.startsWith(packageDir.canonicalPath + File.separator)) {
            XLog.i("wgt文件路径无效,saveFilePath = $saveFilePath")
            return
        }
        // Both release calls read the package from this path, so it must be set before either
        // runs.
        config.wgtPath = saveFilePath
        XLog.i("准备下载wgt文件,saveFilePath = $saveFilePath")
        val appDownFile = File(saveFilePath)
        if (appDownFile.exists()) { // 文件已存在，直接释放
            XLog.i("本地下载过，解压释放后启动")
            runOnApp().callUniAppSdk {
                XLog.d("开始释放小程序：[" + appId + "]，释放路径为：")
                it.releaseWgtToRunPath(appId, config, LocalReleaseCallback)
            }

        } else {
            //文件不存在，下载该文件
            val saveFileDir = appDownFile.parentFile
            // On first use, mkdirs also creates UniPackage itself.
            if (saveFileDir == null || !saveFileDir.exists()) {
                saveFileDir?.mkdirs()
            }
            // DownloadManager holds one download and listener at a time: the next intent waits for this one
            val downloadDone = CountDownLatch(1)
            DownloadManager.startDownload(
                MyApplication.getInstance(),
                if (downloadUrl == null) "" else downloadUrl,
                fileName = saveFilePath,
                downloadListener = object : DownloadListener() {
                    override fun downloadComplete(downLoadFilePath: String) {
                        runOnApp().callUniAppSdk {
                            XLog.d("开始释放小程序：[" + appId + "]，释放路径为：")
                            it.releaseWgtToRunPath(appId, config, DownloadReleaseCallback)
                        }
                        // Counted down after callUniAppSdk returns, so the wait ends whether or
                        // not the release has finished.
                        downloadDone.countDown()
                    }

                    override fun downloadCancel() {
                        downloadStatus = DownloadStatus.DOWNLOAD_CANCEL
                        downloadDone.countDown()
                    }

                    // Pause ends the wait but leaves downloadStatus unchanged.
                    override fun downloadPause() {
                        downloadDone.countDown()
                    }

                    override fun downloadError(e: Throwable?) {
                        downloadStatus = DownloadStatus.DOWNLOAD_ERROR
                        downloadDone.countDown()
                    }

                })
            // Blocks until one of the four listener callbacks counts down.
            downloadDone.await()
        }
    }
}
