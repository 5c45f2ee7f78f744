package com.alberix.huilaidian.merchant.interceptor

import com.alberix.huilaidian.merchant.utils.logEvent
import com.elvishew.xlog.LogLevel
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Reports calls that fail, with no answer or with an HTTP error status, as TA log events.
 */
class TaInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = try {
            chain.proceed(request)
        } catch (e: IOException) {
            logEvent(LogLevel.ERROR, "OkHttp", "${request.url} ${e.message}", e.stackTraceToString())
            throw e
        }
        if (!response.isSuccessful) logEvent(LogLevel.ERROR, "OkHttp", "${request.url} HTTP ${response.code}")
        return response
    }
}
