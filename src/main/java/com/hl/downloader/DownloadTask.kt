/*
 * Runs a resumable multi-part HTTP download. start builds the parts on an IO coroutine, either
 * from saved state or by probing the server. Each part reports back through downloadStatusChange,
 * which adds up progress, saves the parts and forwards states to DownloadManager. The status field
 * gates pause, resume and late part callbacks. Saved state is keyed by url plus absolute path and
 * is removed by finish and stop.
 */
package com.hl.downloader

import android.app.Application
import android.content.Context
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.hl.downloader.reflect.ListTypeReference
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.RandomAccessFile
import java.util.Locale

/**
 * Downloads downloadUrl into one file with up to threadCount ranged parts (SubDownLoadTask). The
 * parts are saved in SharedPreferences on every progress step and on pause, so a later task for the
 * same url and file continues where they stopped. fileName may be a bare name (saved in the app's
 * external files dir, as the installer expects) or an absolute path; without it the last url
 * segment is used.
 */
class DownloadTask(
    private val context: Application,
    private val downloadUrl: String,
    private val threadCount: Int = 5,
    fileName: String? = null,
    private val handler: CoroutineExceptionHandler? = null
) : DownloadStatusListener {

    /**
     * A fileName containing a separator is used as a path unchanged. Otherwise the file goes in
     * the external files dir, or in filesDir when that dir is unavailable. For example, a url
     * ending in /app.apk with no fileName gives app.apk in the external files dir.
     */
    private val saveFile: File = fileName?.takeIf { it.contains(File.separatorChar) }?.let { File(it) }
        ?: File(context.getExternalFilesDir(null) ?: context.filesDir, fileName ?: downloadUrl.split("/").last())
    private val prefs = context.getSharedPreferences("hl_downloader", Context.MODE_PRIVATE)
    /**
     * The path is part of the key, so one url saved to two files keeps two separate progress
     * records. The total size is stored under the key plus "|size".
     */
    private val key = "$downloadUrl|${saveFile.absolutePath}"
    private var subTasks: List<SubDownLoadTask> = emptyList()
    /**
     * -1 means the size is unknown. Progress is then never reported, because the percentage needs
     * totalSize > 0.
     */
    private var totalSize = -1L
    private var status = DownloadStatus.READY_TO_DOWNLOAD
    /**
     * Progress is saved and sent only when its one-decimal text changes. That gives at most 1001
     * distinct values (0.0 to 100.0) per download.
     */
    private var lastProgress: String? = null

    fun start() {
        // When the caller passes a handler, exceptions from this coroutine go only to it and are
        // not reported as DOWNLOAD_ERROR here.
        val exceptionHandler = handler ?: CoroutineExceptionHandler { _, e -> report(DownloadStatus.DOWNLOAD_ERROR, e) }
        CoroutineScope(Dispatchers.IO).launch(exceptionHandler) {
            // Saved parts are used only while the file still exists. A deleted file forces a fresh
            // probe, so parts never write at old offsets into a new empty file.
            val saved = prefs.getString(key, null)?.takeIf { saveFile.exists() }
            subTasks = if (saved != null) {
                totalSize = prefs.getLong("$key|size", -1L)
                gson.fromJson<List<SubDownLoadTask>>(saved, ListTypeReference(SubDownLoadTask::class.java))
            } else {
                newSubTasks()
            }
            status = DownloadStatus.DOWNLOADING
            // Parts that are already complete are skipped. If every part is complete, finish
            // reports completion without touching the network.
            val pending = subTasks.filter { it.downloadStatus != DownloadStatus.DOWNLOAD_COMPLETE }
            if (pending.isEmpty()) finish() else pending.forEach {
                it.downloadStatus = DownloadStatus.READY_TO_DOWNLOAD
                // A part without a range is fetched whole again, so it starts over at 0.
                if (it.startPos == null) it.completeSize = 0L
                it.enqueue(this@DownloadTask)
            }
        }
    }

    /** Asks for the size and range support, then splits the file into parts. */
    private fun newSubTasks(): List<SubDownLoadTask> {
        saveFile.parentFile?.mkdirs()
        val response = OkHttpClient().newCall(Request.Builder().url(downloadUrl).header("RANGE", "bytes=0-").build()).execute()
        // 206 Partial Content means the server honoured the range, so the file can be split. A 200
        // means it sent the whole body.
        val ranged = response.code == 206
        totalSize = response.body?.contentLength() ?: -1L
        // Only the status and headers are needed here. The body is closed unread, and the parts
        // fetch the content themselves.
        response.close()
        if (!response.isSuccessful) throw java.io.IOException("HTTP ${response.code} $downloadUrl")
        // Pre-sizing the file lets each part write at its own offset, in any order.
        RandomAccessFile(saveFile, "rw").use { it.setLength(if (totalSize > 0) totalSize else 0L) }
        // Without range support or a known size, a single part with no range fetches the whole
        // file.
        if (!ranged || totalSize <= 0) return listOf(SubDownLoadTask(downloadUrl, saveFile = saveFile))
        // The part count is threadCount (at least 1), capped so each part holds at least MIN_PART
        // bytes. For 3145728 bytes and threadCount 5, the cap is 3145728 / 524288 = 6, so 5 parts
        // of 629145 bytes are made. For 1048576 bytes the cap is 2, so only 2 parts are made.
        val parts = threadCount.coerceAtLeast(1).toLong().coerceAtMost((totalSize / MIN_PART).coerceAtLeast(1))
        val partSize = totalSize / parts
        return (0 until parts).map { i ->
            val start = i * partSize
            // The last part runs to totalSize - 1 and so picks up the remainder lost to integer
            // division. In the 5-part example it holds 629148 bytes.
            val end = if (i == parts - 1) totalSize - 1 else start + partSize - 1
            SubDownLoadTask(downloadUrl, start, end, saveFile = saveFile)
        }
    }

    fun pause() {
        // Only a running download can pause. The reported pause moves status to DOWNLOAD_PAUSE, so
        // the parts' own pause callbacks are not reported again.
        if (status != DownloadStatus.DOWNLOADING) return
        subTasks.forEach { it.pause() }
        save()
        report(DownloadStatus.DOWNLOAD_PAUSE)
    }

    fun resume() {
        // Resuming works after a pause or an error. Completed or cancelled downloads ignore it.
        if (status != DownloadStatus.DOWNLOAD_PAUSE && status != DownloadStatus.DOWNLOAD_ERROR) return
        status = DownloadStatus.DOWNLOADING
        subTasks.forEach { it.downLoadResume() }
    }

    /** Cancels every part and drops the partial file and its saved state. */
    fun stop() {
        // Status is set first, so part callbacks that arrive during cancellation are dropped by
        // downloadStatusChange.
        status = DownloadStatus.DOWNLOAD_CANCEL
        subTasks.forEach { it.cancel() }
        prefs.edit().remove(key).remove("$key|size").apply()
        saveFile.delete()
        DownloadManager.downloadStatusChange(DownloadStatus.DOWNLOAD_CANCEL)
    }

    /**
     * Synchronized so that calls from several parts do not interleave their progress sums, saves
     * and status changes.
     */
    @Synchronized
    override fun downloadStatusChange(status: DownloadStatus, extra: Throwable?) {
        if (this.status == DownloadStatus.DOWNLOAD_CANCEL || this.status == DownloadStatus.DOWNLOAD_COMPLETE) return
        when (status) {
            DownloadStatus.DOWNLOADING -> {
                // Each part's bytes done are completeSize minus its start offset, and a part
                // without a range counts from 0. For example, 1000 bytes done of 4000 gives
                // "25.0".
                val done = subTasks.sumOf { it.completeSize - (it.startPos ?: 0L) }
                if (totalSize > 0) {
                    val progress = String.format(Locale.US, "%.1f", done * 100.0 / totalSize)
                    if (progress != lastProgress) {
                        lastProgress = progress
                        save()
                        DownloadManager.downloadStatusChange(DownloadStatus.DOWNLOADING, progress = progress)
                    }
                }
            }
            DownloadStatus.DOWNLOAD_COMPLETE ->
                if (subTasks.all { it.downloadStatus == DownloadStatus.DOWNLOAD_COMPLETE }) finish()
            DownloadStatus.DOWNLOAD_PAUSE -> {
                save()
                // This is reported only while downloading, so a pause already reported by pause(),
                // or one that follows an error, is not sent twice.
                if (this.status == DownloadStatus.DOWNLOADING) report(DownloadStatus.DOWNLOAD_PAUSE)
            }
            DownloadStatus.DOWNLOAD_ERROR -> {
                // One failing part pauses all the others and saves their offsets, so the whole
                // download can resume from where it stopped.
                subTasks.forEach { it.pause() }
                save()
                report(DownloadStatus.DOWNLOAD_ERROR, extra)
            }
            else -> {}
        }
    }

    private fun finish() {
        status = DownloadStatus.DOWNLOAD_COMPLETE
        prefs.edit().remove(key).remove("$key|size").apply()
        DownloadManager.downloadStatusChange(DownloadStatus.DOWNLOAD_COMPLETE, downloadFilePath = saveFile.absolutePath)
    }

    private fun report(status: DownloadStatus, error: Throwable? = null) {
        this.status = status
        DownloadManager.downloadStatusChange(status, error)
    }

    @Synchronized
    private fun save() {
        // The parts are stored as JSON together with the total size. apply writes asynchronously.
        prefs.edit().putString(key, gson.toJson(subTasks)).putLong("$key|size", totalSize).apply()
    }

    private companion object {
        /**
         * The smallest part the splitter creates: 512 KiB.
         */
        const val MIN_PART = 512 * 1024L

        /** Saves a part's range, offset and status: the call, the listener and File internals stay out. */
        val gson = GsonBuilder()
            .setExclusionStrategies(object : ExclusionStrategy {
                override fun shouldSkipField(f: FieldAttributes) =
                    f.declaredClass == Call::class.java || f.declaredClass == DownloadStatusListener::class.java
                override fun shouldSkipClass(clazz: Class<*>) = false
            })
            .registerTypeHierarchyAdapter(File::class.java, object : TypeAdapter<File>() {
                override fun write(out: JsonWriter, value: File?) {
                    // Only the path text is stored, and read rebuilds the File from it.
                    if (value == null) out.nullValue() else out.value(value.path)
                }
                override fun read(input: JsonReader): File = File(input.nextString())
            })
            .create()
    }
}
