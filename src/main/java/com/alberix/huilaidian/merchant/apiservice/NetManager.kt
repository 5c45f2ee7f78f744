package com.alberix.huilaidian.merchant.apiservice

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * Holds the OkHttp and Retrofit builders services are made from. getInstance() is shared, so its
 * builders keep what earlier services added to them; getInstance(true) starts from new builders.
 */
class NetManager private constructor() {
    private val okHttpBuilder = OkHttpClient.Builder()
    private val retrofitBuilder = Retrofit.Builder()

    fun applyOkHttpBuilder(block: (OkHttpClient.Builder) -> Unit) = apply { block(okHttpBuilder) }

    fun applyRetrofitBuilder(block: (Retrofit.Builder) -> Unit) = apply { block(retrofitBuilder) }

    fun buildRetrofit(baseUrl: String): Retrofit =
        retrofitBuilder.client(okHttpBuilder.build()).baseUrl(backendUrl(baseUrl)).build()

    companion object {
        private val shared by lazy { NetManager() }

        fun getInstance(newInstance: Boolean = false) = if (newInstance) NetManager() else shared

        /**
         * The system property backend.url (e.g. http://127.0.0.1:8089/), when set, replaces the
         * scheme, host and port of a base URL (or of a file URL such as the e-contract's); its
         * path stays.
         */
        fun backendUrl(baseUrl: String): HttpUrl {
            val url = baseUrl.toHttpUrl()
            val backend = System.getProperty("backend.url")?.takeIf { it.isNotBlank() }?.toHttpUrl() ?: return url
            return url.newBuilder().scheme(backend.scheme).host(backend.host).port(backend.port).build()
        }
    }
}
