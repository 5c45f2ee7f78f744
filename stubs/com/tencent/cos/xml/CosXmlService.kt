// Stand-in for the Tencent COS SDK (cosxml) service. COS itself can't be reached, so objects go to
// the HTTP endpoint named by the system property cos.endpoint (PUT <endpoint>/<bucket>/<key>, with
// the configured headers and the session token), or, without it, into the folder named by cos.dir
// (default <files dir>/cos) as <bucket>/<key>. Results come back through the listeners on a worker
// thread, as the SDK does.
package com.tencent.cos.xml

import android.content.Context
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.model.PresignedUrlRequest
import com.tencent.cos.xml.model.`object`.PutObjectRequest
import com.tencent.qcloud.core.auth.QCloudCredentialProvider
import com.tencent.qcloud.core.auth.SessionQCloudCredentials
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.concurrent.thread

/**
 * The region, host, https and debuggable values kept here are never read by this stub; only
 * headers are used, as extra request headers on a PUT. The COS SDK, by contrast, builds the
 * request host from the region (or host) and the scheme.
 */
class CosXmlServiceConfig private constructor(
    val region: String?, val host: String?, val https: Boolean, val debuggable: Boolean, val headers: Map<String, String>
) {
    class Builder {
        private var region: String? = null
        private var host: String? = null
        private var https = true
        private var debuggable = false
        private val headers = LinkedHashMap<String, String>()

        fun setRegion(region: String?) = apply { this.region = region }
        fun setHost(host: String?) = apply { this.host = host }
        fun addHeader(name: String, value: String) = apply { headers[name] = value }
        fun isHttps(https: Boolean) = apply { this.https = https }
        fun setDebuggable(debuggable: Boolean) = apply { this.debuggable = debuggable }
        fun builder() = CosXmlServiceConfig(region, host, https, debuggable, headers)
    }
}

open class CosXmlSimpleService(
    context: Context?,
    protected val config: CosXmlServiceConfig,
    protected val credentialProvider: QCloudCredentialProvider?
) {
    private val folder: File? = (System.getProperty("cos.dir")?.let { File(it) } ?: context?.filesDir?.let { File(it, "cos") })
    private val endpoint: String? = System.getProperty("cos.endpoint")?.trimEnd('/')

    protected fun urlOf(bucket: String?, key: String?): URL =
        endpoint?.let { URL("$it/$bucket/${key.orEmpty().trimStart('/')}") } ?: fileOf(bucket, key).toURI().toURL()

    protected fun fileOf(bucket: String?, key: String?): File =
        File(File(folder ?: File("cos"), bucket.orEmpty()), key.orEmpty().trimStart('/'))

    protected val isHttp get() = endpoint != null

    /**
     * An HTTP URL is signed with the provider's keys: q-ak, q-signature (hex HMAC-SHA1 of "<method>\n<path>" with the
     * secret key) and the session token; a file URL needs none.
     */
    fun getPresignedURL(request: PresignedUrlRequest): String {
        val url = urlOf(request.bucket, request.cosPath)
        val credentials = credentialProvider?.takeIf { isHttp }?.getCredentials() ?: return url.toString()
        val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(credentials.secretKey.toByteArray(), "HmacSHA1")) }
        val path = url.path.removePrefix(URL(endpoint).path)
        // COS signs with a key derived from the secret key and a validity time, and adds
        // q-sign-algorithm, q-sign-time, q-key-time and header and parameter lists. This stub's
        // signature covers only the lowercased method and the path, so its URL carries no expiry.
        val signature = mac.doFinal("${request.method.lowercase()}\n$path".toByteArray()).joinToString("") { "%02x".format(it) }
        val token = (credentials as? SessionQCloudCredentials)?.let { "&x-cos-security-token=" + URLEncoder.encode(it.token, "UTF-8") }
        return "$url?q-ak=${URLEncoder.encode(credentials.secretId, "UTF-8")}&q-signature=$signature${token.orEmpty()}"
    }
}

class CosXmlService(context: Context?, config: CosXmlServiceConfig, credentialProvider: QCloudCredentialProvider?) :
    CosXmlSimpleService(context, config, credentialProvider) {

    fun putObjectAsync(request: PutObjectRequest, listener: CosXmlResultListener) {
        thread(name = "cos-put") {
            val src = request.srcPath?.let { File(it) }
            if (src == null || !src.isFile) {
                listener.onFail(request, CosXmlClientException(CLIENT_FILE_NOT_FOUND, "源文件不存在: ${request.srcPath}"), null)
                return@thread
            }
            val credentials = try {
                credentialProvider?.getCredentials()
            } catch (e: Exception) {
                listener.onFail(request, CosXmlClientException(CLIENT_CREDENTIALS, "获取临时密钥失败: ${e.message}", e), null)
                return@thread
            }
            val url = urlOf(request.bucket, request.cosPath)
            val progress = request.progressListener
            try {
                if (isHttp) {
                    val connection = url.openConnection() as HttpURLConnection
                    connection.requestMethod = "PUT"
                    connection.doOutput = true
                    connection.setFixedLengthStreamingMode(src.length())
                    config.headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
                    // Only the secret id is sent here, while the COS SDK sends a fully signed
                    // Authorization header.
                    credentials?.let { connection.setRequestProperty("Authorization", "q-ak=${it.secretId}") }
                    (credentials as? SessionQCloudCredentials)?.let { connection.setRequestProperty("x-cos-security-token", it.token) }
                    src.inputStream().use { input -> connection.outputStream.use { copy(input, it, src.length(), progress) } }
                    val code = connection.responseCode
                    if (code !in 200..299) {
                        val body = (connection.errorStream ?: connection.inputStream)?.use { it.reader().readText() }
                        listener.onFail(request, null, CosXmlServiceException(code.toString(), body ?: connection.responseMessage))
                        return@thread
                    }
                    connection.disconnect()
                    listener.onSuccess(request, CosXmlResult(url.toString()))
                } else {
                    val target = fileOf(request.bucket, request.cosPath)
                    target.parentFile?.mkdirs()
                    src.inputStream().use { input -> target.outputStream().use { copy(input, it, src.length(), progress) } }
                    listener.onSuccess(request, CosXmlResult(url.toString()))
                }
            } catch (e: Exception) {
                listener.onFail(request, CosXmlClientException(CLIENT_IO, e.message, e), null)
            }
        }
    }

    private fun copy(input: InputStream, output: OutputStream, total: Long, progress: com.tencent.cos.xml.listener.CosXmlProgressListener?) {
        val buffer = ByteArray(8192)
        var done = 0L
        while (true) {
            val n = input.read(buffer)
            if (n < 0) break
            output.write(buffer, 0, n)
            done += n
            progress?.onProgress(done, total)
        }
    }

    private companion object {
        const val CLIENT_FILE_NOT_FOUND = 10001
        const val CLIENT_CREDENTIALS = 10002
        const val CLIENT_IO = 10003
    }
}
