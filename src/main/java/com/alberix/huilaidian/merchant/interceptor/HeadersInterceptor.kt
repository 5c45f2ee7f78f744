package com.alberix.huilaidian.merchant.interceptor

import com.alberix.huilaidian.merchant.apiservice.ICoroutineService.Companion.WITHOUT_TOKEN_HEADER_KEY
import com.alberix.huilaidian.merchant.getAppUserInfo
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The WithoutToken marker never leaves the app; calls without it also carry the current user's
 * token in a tokenId header.
 */
class HeadersInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder().removeHeader(WITHOUT_TOKEN_HEADER_KEY)
        if (request.header(WITHOUT_TOKEN_HEADER_KEY) == null) {
            getAppUserInfo()?.tokenId?.takeIf { it.isNotEmpty() }?.let { builder.header("tokenId", it) }
        }
        return chain.proceed(builder.build())
    }
}
