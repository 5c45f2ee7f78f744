/*
 * Builds and holds one process-wide CosXmlService that the fetcher uses to sign URLs. App Startup
 * calls create, which stores the context weakly and builds a service. The cosService field is not
 * set by create, so its getter builds a service lazily on its first read. Configuration comes from
 * configLoader when it is set, and otherwise from the single COSServiceConfigLoader registered
 * through ServiceLoader. A service the loader supplies is used as is. Otherwise a new HTTPS
 * service is configured with the loader's region and host, plus a lifecycle credential provider
 * that asks the loader for secret info.
 */
package net.seldalix.android.cosext

import android.content.Context
import android.util.Log
import androidx.startup.Initializer
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.ktx.cosService
import com.tencent.qcloud.core.auth.QCloudCredentialProvider
import com.tencent.qcloud.core.auth.SessionQCloudCredentials
import java.lang.ref.WeakReference
import java.security.InvalidKeyException
import java.util.ServiceLoader

class COSServiceInitializer : Initializer<CosXmlService> {
    companion object {
        const val TAG = "COSServiceInitializer"

        /**
         * Assigned only when createCosService builds its own service. Reading it before then
         * throws, which is why the fetcher wraps its read in runCatching.
         */
        lateinit var credentialProvider: QCloudCredentialProvider
        /**
         * Held weakly so the companion does not keep the context alive. It stays null until create
         * runs, and until then createCosService returns null.
         */
        private var mContext: WeakReference<Context>? = null
        /**
         * When set before the first build, it takes precedence over ServiceLoader discovery.
         */
        var configLoader: COSServiceConfigLoader? = null

        var cosService: CosXmlService? = null
            /**
             * Synchronized so that concurrent first reads build only one service. A null result is
             * not cached, so the next read tries again.
             */
            @Synchronized get() {
                if (field == null) {
                    field = createCosService()
                }
                return field
            }

        private fun createCosService(): CosXmlService? {
            val context = mContext?.get() ?: return null
            // Falls back to exactly one loader registered through ServiceLoader
            val configLoader = this.configLoader ?: run {
                val services = ServiceLoader.load(COSServiceConfigLoader::class.java).toList()
                // Two or more registered loaders throw IllegalArgumentException, and none throws
                // InvalidKeyException.
                if (services.size > 1) {
                    throw IllegalArgumentException("COSServiceConfigLoader 只能有一个")
                }
                services.getOrNull(0) ?: run {
                    throw InvalidKeyException("COSServiceConfigLoader 不能为 null ")
                }
            }

            // A ready-made service from the loader wins, and the host, region and credential setup
            // below is then skipped.
            configLoader.getCosService()?.let { return it }

            // The credential lambda outlives this call, so it captures a weak reference instead of
            // the context itself.
            val weakContext = WeakReference(context)

            val host = configLoader.getHost()

            return cosService(context) {
                configuration {
                    setRegion(configLoader.getRegion())
                    // A null or empty host keeps the default endpoint. A non-empty host is also
                    // sent as the Host header.
                    host?.takeIf { it.isNotEmpty() }?.let {
                        setHost(it)
                        addHeader("Host", it)
                    }
                    isHttps(true)
                }

                credentialProvider {
                    credentialProvider = lifecycleCredentialProvider {
                        val secretInfo = weakContext.get()?.let { configLoader.querySecretInfoSync(it) }
                        if (secretInfo == null) {
                            Log.w(TAG, "QCloudSecretInfo 没有获取到，你可能没有办法成功加载图片")
                        }

                        // Missing secret info still produces a credentials object, with empty
                        // strings and zero times; only the warning above marks the problem.
                        val secretId = secretInfo?.secretId ?: ""
                        val secretKey = secretInfo?.secretKey ?: ""
                        val token = secretInfo?.sessionToken ?: ""
                        val startTime = secretInfo?.startTime ?: 0L
                        val expiredTime = secretInfo?.expiredTime ?: 0L
                        Log.d(TAG, "QCloudSecretInfo startTime=$startTime, expiredTime=$expiredTime")

                        SessionQCloudCredentials(secretId, secretKey, token, startTime, expiredTime)
                    }
                    credentialProvider
                }
            }.also {
                Log.d(TAG, "cosService 初始化成功")
            }
        }
    }

    override fun create(context: Context): CosXmlService {
        mContext = WeakReference(context)
        // create must return a non-null service, so a null from createCosService falls back to a
        // default-configured one.
        return createCosService() ?: cosService(context) {}
    }

    /**
     * No other initializers need to run first.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = ArrayList()
}
