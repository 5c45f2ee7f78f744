/*
 * Runs one download at a time behind a singleton. startDownload stores the listener, creates a
 * main-thread coroutine scope and starts a DownloadTask. Pause, resume and stop are passed on to
 * that task. downloadStatusChange delivers status reports to the listener inside that scope. A
 * cancel status clears the task, listener and scope, so later calls do nothing until the next
 * start.
 */
package com.hl.downloader

import android.app.Application
import android.util.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object DownloadManager {

    private var scope: CoroutineScope? = null
    private var downloadTask: DownloadTask? = null
    private var downloadListener: DownloadListener? = null

    fun startDownload(context: Application, downloadUrl: String, threadCount: Int = 5, fileName: String? = null,
                      handler: CoroutineExceptionHandler? = null,downloadListener:DownloadListener) {
        // Replaces any earlier listener, so only the latest start's listener receives reports.
        this.downloadListener = downloadListener
        scope = MainScope()
        downloadTask = DownloadTask(context, downloadUrl, threadCount, fileName, handler)
        downloadTask?.start()
    }

    fun pauseDownload() {
        downloadTask?.pause()
    }

    fun resumeDownload() {
        downloadTask?.resume()
    }

    fun stopDownload() {
        downloadTask?.stop()
    }

    /**
     * A report is dropped when the scope is null, which happens before any start or after a
     * cancel. A null progress or file path reaches the listener as an empty string.
     */
    fun downloadStatusChange(downloadStatus: DownloadStatus,error: Throwable?=null,progress:String?=null,downloadFilePath:String?=null) {
        scope?.launch {
            Log.d("DownloadManager","下载状态 == ${downloadStatus}, 下载进度 == $progress")
            when (downloadStatus) {
                DownloadStatus.DOWNLOAD_ERROR -> {
                    downloadListener?.downloadError(error)
                }
                DownloadStatus.DOWNLOADING -> {
                    downloadListener?.downloadIng(progress ?: "")
                }
                DownloadStatus.DOWNLOAD_COMPLETE -> {
                    downloadListener?.downloadComplete(downloadFilePath?:"")
                }
                DownloadStatus.DOWNLOAD_PAUSE -> {
                    downloadListener?.downloadPause()
                }
                DownloadStatus.DOWNLOAD_CANCEL -> {
                    downloadListener?.downloadCancel()
                    // Because these are cleared inside the coroutine, any report launched after
                    // the cancel finds a null listener.
                    downloadTask = null
                    downloadListener = null
                    scope=null
                }
                else -> {}
            }
        }
    }
}
