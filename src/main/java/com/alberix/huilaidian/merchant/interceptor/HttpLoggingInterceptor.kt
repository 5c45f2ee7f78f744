/*
 * Logs each call around chain.proceed: the request before it is sent, then the status line with
 * the elapsed milliseconds, the headers and the body once the response returns. The level is read
 * once per call, so a setLevel from another thread applies from the next call on.
 */
package com.alberix.huilaidian.merchant.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import java.util.concurrent.TimeUnit

/**
 * Writes each call to the logger: BASIC the request and response lines, HEADERS also the headers,
 * BODY also both bodies.
 */
class HttpLoggingInterceptor(private val logger: Logger) : Interceptor {

    interface Logger {
        fun log(message: String)
    }

    enum class Level { NONE, BASIC, HEADERS, BODY }

    @Volatile
    private var level = Level.NONE

    fun setLevel(level: Level) = apply { this.level = level }

    override fun intercept(chain: Interceptor.Chain): Response {
        val level = level
        val request = chain.request()
        if (level == Level.NONE) return chain.proceed(request)

        logger.log("--> ${request.method} ${request.url}")
        if (level >= Level.HEADERS) request.headers.forEach { (name, value) -> logger.log("$name: $value") }
        if (level == Level.BODY) request.body?.let { body ->
            logger.log(Buffer().also { body.writeTo(it) }.readUtf8())
        }
        logger.log("--> END ${request.method}")

        val start = System.nanoTime()
        // A failure is logged and then rethrown unchanged, so callers still receive it.
        val response = try {
            chain.proceed(request)
        } catch (e: Exception) {
            logger.log("<-- HTTP FAILED: $e")
            throw e
        }
        // Times only the rest of the chain, not the request logging above.
        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start)
        logger.log("<-- ${response.code} ${response.message} ${response.request.url} (${tookMs}ms)")
        if (level >= Level.HEADERS) response.headers.forEach { (name, value) -> logger.log("$name: $value") }
        // peekBody buffers a copy, so the caller can still read the body; Long.MAX_VALUE copies
        // all of it.
        if (level == Level.BODY) logger.log(response.peekBody(Long.MAX_VALUE).string())
        logger.log("<-- END HTTP")
        return response
    }
}
