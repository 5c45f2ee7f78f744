/*
 * Builds and caches CosXmlService instances, one per region. Each service is wired to a
 * credentials provider that pulls temporary keys from a caller-supplied CredentialsSource.
 * getService returns the cached service for a region, or creates one with an HTTPS, debuggable
 * config. When the refresh flag is set, getService first drops the cached entry and clears the
 * stored flag. Credentials is a plain holder: the source fills it in, and
 * SessionCredentialProvider copies it into the SDK's session credentials.
 */
package com.alberix.huilaidian.cos

import android.content.Context
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials
import com.tencent.qcloud.core.auth.SessionQCloudCredentials

/**
 * 创建CosService实例的工厂类
 */
object CosServiceFactory {

    /**
     * Keyed by region after the default is applied, so a null region and "ap-shanghai" share one
     * entry.
     */
    private val services : MutableMap<String, CosXmlService> = HashMap()

    private fun createConfig(region: String?): CosXmlServiceConfig {
        return CosXmlServiceConfig.Builder()
            .setRegion(region)
            .setDebuggable(true) // 调试模式，打开后会在控制台输出日志
            .isHttps(true) // 使用 https
            .builder()
    }

    /**
     * Two calls with "ap-guangzhou" return the same instance; a later call with isRefresh true
     * replaces it. While an entry is cached, the credentialsInterface passed on later calls is not
     * used.
     */
    fun getService(context: Context?, region: String?, credentialsInterface: CredentialsSource, isRefresh: Boolean): CosXmlService {
        var r = region
        if (r == null) r = "ap-shanghai"
        if (isRefresh) {
            // The stored flag is cleared here so that only this one call rebuilds the service.
            CosConfigStore.isRefresh = false
            services.remove(r)
        }
        var service = services[r]
        if (service == null) {
            var config = createConfig(r)
            // Each new service gets its own provider wrapping the source given on that first call.
            val credentialProvider = SessionCredentialProvider(credentialsInterface)
            service = CosXmlService(context, config, credentialProvider)
            services[r] = service
        }
        return service
    }

    /**
     * 获取临时密钥
     */
    interface CredentialsSource {
        fun getCredentials(): Credentials
    }

    /**
     * 临时密钥模型
     */
    class Credentials{
        /**
         * 临时密钥有效的开始时间
         */
        private var startTime: Long = 0

        /**
         * 临时密钥有效的结束时间
         */
        private var expiredTime: Long = 0

        private var token: String? = null

        /**
         * 临时密钥
         */
        private var secretId: String? = null
        private var secretKey: String? = null

        fun getStartTime(): Long {
            return startTime
        }

        fun getExpiredTime(): Long {
            return expiredTime
        }

        fun getToken(): String? {
            return token
        }

        fun getSecretId(): String? {
            return secretId
        }

        fun getSecretKey(): String? {
            return secretKey
        }

        fun setStartTime(startTime: Long) {
            this.startTime = startTime
        }

        fun setExpiredTime(expiredTime: Long) {
            this.expiredTime = expiredTime
        }

        fun setCode(code: String?) {

        }

        fun setToken(token: String?) {
            this.token = token
        }

        fun setServiceToken(token: String?) {

        }

        fun setTmpSecretId(tmpSecretId: String?) {
            this.secretId = tmpSecretId
        }

        fun setTmpSecretKey(tmpSecretKey: String?) {
            this.secretKey = tmpSecretKey
        }
    }

    class SessionCredentialProvider(private val credentialsInterface: CredentialsSource) :
        BasicLifecycleCredentialProvider() {
        /**
         * BasicLifecycleCredentialProvider calls this when it needs fresh credentials. A null id,
         * key or token becomes an empty string; start and expiry times pass through unchanged.
         */
        override fun fetchNewCredentials(): QCloudLifecycleCredentials {
            val credentials = credentialsInterface.getCredentials()
            // 返回临时密钥信息对象
            val secretId = credentials.getSecretId() ?: ""
            val secretKey = credentials.getSecretKey() ?: ""
            val token = credentials.getToken() ?: ""
            val startTime = credentials.getStartTime()
            val expiredTime = credentials.getExpiredTime()
            return SessionQCloudCredentials(
                secretId ,
                secretKey,
                token,
                startTime,
                expiredTime
            )
        }
    }
}
