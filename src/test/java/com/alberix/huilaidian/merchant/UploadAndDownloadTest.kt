/*
 * Checks, against a local HttpServer, that CosTransferUtils retries a failing upload and that
 * DownloadManager rebuilds a file that is fetched by byte ranges. The server binds port 0, so the
 * system picks a free port, and url reads that port back. Each test instance gets its own server,
 * which stop shuts down at once. upload installs a counting handler on "/", runs one upload, and
 * returns how many requests arrived together with the outcome that the callbacks wrote.
 */
package com.alberix.huilaidian.merchant

import com.alberix.huilaidian.cos.CosTransferUtils
import com.alberix.huilaidian.cos.CosUploadBean
import com.hl.downloader.DownloadListener
import com.hl.downloader.DownloadManager
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class UploadAndDownloadTest {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { start() }
    private val url get() = "http://127.0.0.1:${server.address.port}"

    @After
    fun stop() = server.stop(0)

    /**
     * The first `failures` requests are answered with 500 and later ones with 200. With failures =
     * 2 the requests get 500, 500 and then 200, so an upload that succeeds on its third attempt
     * returns 3 to "ok".
     */
    private fun upload(failures: Int): Pair<Int, String> {
        val puts = AtomicInteger()
        server.createContext("/") { exchange ->
            val code = if (puts.incrementAndGet() <= failures) 500 else 200
            // The request body is read before answering, and a length of -1 sends a response with
            // no body.
            exchange.requestBody.readBytes()
            exchange.sendResponseHeaders(code, -1)
            exchange.close()
        }
        System.setProperty("cos.endpoint", url)
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "photo.jpg").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        var result = ""
        CosTransferUtils.getInstance(RuntimeEnvironment.getApplication()).upload(
            CosUploadBean(bucket = "b", cosPath = "app/", srcPath = file.path, fileId = "photo.jpg"),
            onSuccess = { result = "ok" },
            onFail = { code, _ -> result = "fail $code" }
        )
        waitFor { result.isNotEmpty() }
        return puts.get() to result
    }

    @Test
    fun uploadIsTriedThreeTimesBeforeItFails() {
        assertEquals(3 to "ok", upload(failures = 2))
        // createContext throws for a path that already has a context, so the first handler is
        // removed before upload installs a new one.
        server.removeContext("/")
        assertEquals(3, upload(failures = 5).first)
    }

    @Test
    fun downloadInPartsReportsProgressAndTheCompleteFile() {
        val content = ByteArray(100_000) { (it % 251).toByte() }
        server.createContext("/app.apk") { exchange ->
            val range = exchange.requestHeaders.getFirst("Range")?.removePrefix("bytes=")?.split("-")
            val from = range?.get(0)?.toInt() ?: 0
            // A header "bytes=200-" gives from 200 and to 99999. A request with no header is
            // served the whole file with status 200, and any range is served with 206.
            val to = range?.getOrNull(1)?.takeIf { it.isNotEmpty() }?.toInt() ?: (content.size - 1)
            exchange.sendResponseHeaders(if (range == null) 200 else 206, (to - from + 1).toLong())
            exchange.responseBody.use { it.write(content, from, to - from + 1) }
        }
        val progress = mutableListOf<String>()
        var path = ""
        DownloadManager.startDownload(RuntimeEnvironment.getApplication(), "$url/app.apk", 3, "app.apk", null,
            object : DownloadListener() {
                override fun downloadComplete(downloaded: String) {
                    path = downloaded
                }

                override fun downloadError(throwable: Throwable?) = throw AssertionError(throwable)

                override fun downloadIng(percent: String) {
                    progress.add(percent)
                }
            })
        waitFor(10_000) { path.isNotEmpty() }
        assertArrayEquals(content, File(path).readBytes())
        assertEquals(true, progress.isNotEmpty())
    }
}
