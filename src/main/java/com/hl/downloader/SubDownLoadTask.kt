/*
 * Downloads one byte range of a URL, or the whole resource when startPos is null, with an
 * asynchronous OkHttp call, and writes it into saveFile at that range's offset. enqueue stores the
 * listener and starts the call. onResponse then streams the body in 1 MiB chunks, advancing
 * completeSize and reporting the status after every chunk. pause only changes downloadStatus, and
 * cancel also cancels the call; the read loop checks that status once per chunk. downLoadResume
 * drops the current call and sends a new request starting at completeSize.
 */
package com.hl.downloader

import android.util.Log
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.net.SocketException

/**
 * completeSize defaults to startPos, so it is an absolute file position, not a byte count: a part
 * covering 1000..1999 starts at 1000.
 */
class SubDownLoadTask(val downLoadUrl: String, val startPos: Long? = null, val endPos: Long? = null,
    var completeSize: Long = startPos?:0L, var downloadStatus: DownloadStatus = DownloadStatus.READY_TO_DOWNLOAD, val saveFile: File
): Callback{
    private var listener: DownloadStatusListener? = null
    /**
     * onResponse compares its call with this one, so a loop still reading from a call that
     * downLoadResume replaced stops at its next chunk.
     */
    private var call: Call? = null

    private fun enqueueCall() {
        // A part without a range is fetched whole, so it is written again from 0.
        if (startPos == null) completeSize = 0L
        val okClient = OkHttpClient()
        val requestBuilder = Request.Builder().url(downLoadUrl)
        // For example, part 0..999 paused after 400 bytes sends bytes=400-999 on resume.
        if(startPos != null && startPos >= 0){
            // continue from what is already written, up to the end of this part
            requestBuilder.addHeader("RANGE","bytes=${completeSize}-${endPos}")
        }
        val request = requestBuilder.build()
        call = okClient.newCall(request)
        call?.enqueue(this)
    }

    /**
     * Only sets a flag. The read loop stops reading at its next chunk while paused.
     */
    fun pause() {
        // A finished part stays complete; downLoadResume checks the same status, so it is never
        // fetched again.
        if(downloadStatus != DownloadStatus.DOWNLOAD_COMPLETE)
            downloadStatus = DownloadStatus.DOWNLOAD_PAUSE
    }

    fun downLoadResume() {
        if(downloadStatus != DownloadStatus.DOWNLOAD_COMPLETE) {
            downloadStatus = DownloadStatus.READY_TO_DOWNLOAD
            call = null
            listener?.downloadStatusChange(downloadStatus)
            // Coroutine errors go to DownloadManager as DOWNLOAD_ERROR, not to this part's
            // listener.
            val myCoroutineExceptionHandler = MyCoroutineExceptionHandler(onError = { err ->
                DownloadManager.downloadStatusChange(DownloadStatus.DOWNLOAD_ERROR, err)
            }) {
                enqueueCall()
            }
            // The new request is sent 500 ms later on the main scope. Clearing call first makes
            // any old read loop break.
            MainScope().launch(myCoroutineExceptionHandler) {
                delay(500L)
                enqueueCall()
            }
        }
    }

    fun cancel() {
        // With a null call, call?.cancel() does nothing. The status is still set to cancelled and
        // reported either way.
        if(call == null || call?.isCanceled() == false) {
            call?.cancel()
        }
        downloadStatus = DownloadStatus.DOWNLOAD_CANCEL
        listener?.downloadStatusChange(downloadStatus)
    }

    /**
     * Must run before any resume, since the listener set here receives every status change.
     */
    fun enqueue(listener: DownloadStatusListener?) {
        this.listener = listener
        enqueueCall()
    }

    override fun onFailure(call: Call, e: IOException) {
        downloadStatus = DownloadStatus.DOWNLOAD_ERROR
        listener?.downloadStatusChange(downloadStatus, e)
    }

    override fun onResponse(call: Call, response: Response) {
        // A non-2xx reply closes the response and reports the HTTP code, leaving the file
        // untouched.
        if(!response.isSuccessful) {
            response.close()
            downloadStatus = DownloadStatus.DOWNLOAD_ERROR
            listener?.downloadStatusChange(downloadStatus, IOException("HTTP ${response.code}"))
            return
        }
        val body = response.body
        // Mode "rwd" writes file content synchronously. Seeking to completeSize places the bytes
        // at this part's offset.
        val targetFile = RandomAccessFile(saveFile,"rwd")
        targetFile.seek(completeSize)//设置字节流在文件中写入到开始位置
        val byte = ByteArray(1024*1024)
        var length = 0
        body?.byteStream()?.let {inputStream->
            try {
                while (inputStream.read(byte).apply { length = this } != -1) {
                    if(call !== this.call) break
                    // While paused or cancelled, the chunk just read is discarded and completeSize
                    // stays put, so a resume requests it again.
                    if(downloadStatus != DownloadStatus.DOWNLOAD_PAUSE && downloadStatus != DownloadStatus.DOWNLOAD_CANCEL) {
                        targetFile.write(byte,0, length)
                        downloadStatus = DownloadStatus.DOWNLOADING
                        completeSize += length
                    }
                    listener?.downloadStatusChange(downloadStatus)
                    if(downloadStatus == DownloadStatus.DOWNLOAD_PAUSE) break
                    // endPos is inclusive: for part 0..999, writing 1000 bytes gives completeSize
                    // 1000 > 999. A whole-file part starts at 0, so its size is compared with
                    // contentLength.
                    if(completeSize >= body.contentLength() && endPos == null
                        || endPos != null && completeSize > endPos ) {
                        downloadStatus = DownloadStatus.DOWNLOAD_COMPLETE
                        listener?.downloadStatusChange(downloadStatus)
                    }
                }
            } catch (e: Exception) {
                Log.e("SubDownLoadTask", "onResponse: ", e)
                // Any other exception becomes a pause, which keeps completeSize for a later
                // resume. On a socket-closed error, the listener is dropped so no further events
                // are sent.
                if(e is SocketException && e.message == "Socket closed"){
                    downloadStatus = DownloadStatus.DOWNLOAD_CANCEL
                    listener?.downloadStatusChange(downloadStatus)
                    listener = null
                }else {
                    downloadStatus = DownloadStatus.DOWNLOAD_PAUSE
                    listener?.downloadStatusChange(downloadStatus)
                }
            }finally {
                inputStream.close()
                targetFile.close()
            }
        }
    }

    /**
     * Equality includes completeSize and downloadStatus, so equals and hashCode change as the
     * download progresses.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SubDownLoadTask) return false

        if (downLoadUrl != other.downLoadUrl) return false
        if (startPos != other.startPos) return false
        if (endPos != other.endPos) return false
        if (completeSize != other.completeSize) return false
        if (downloadStatus != other.downloadStatus) return false
        if (saveFile != other.saveFile) return false

        return true
    }

    override fun hashCode(): Int {
        var result = downLoadUrl.hashCode()
        result = 31 * result + (startPos?.hashCode() ?: 0)
        result = 31 * result + (endPos?.hashCode() ?: 0)
        result = 31 * result + completeSize.hashCode()
        result = 31 * result + downloadStatus.hashCode()
        result = 31 * result + saveFile.hashCode()
        return result
    }

    override fun toString(): String {
        return "SubDownLoadTask(downLoadUrl=$downLoadUrl, startPos=$startPos, endPos=$endPos, completeSize=$completeSize, downloadStatus=$downloadStatus, saveFile=$saveFile)"
    }


}
