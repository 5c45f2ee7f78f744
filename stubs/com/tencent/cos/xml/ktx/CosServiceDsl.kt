// Stand-in for the Tencent COS SDK Kotlin extensions (cos-ktx): cosService(context) { configuration
// { ... }; credentialProvider { ... } } builds a CosXmlService.
package com.tencent.cos.xml.ktx

import android.content.Context
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider
import com.tencent.qcloud.core.auth.QCloudCredentialProvider
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials

class CosServiceBuilder {
    internal val config = CosXmlServiceConfig.Builder()
    internal var provider: QCloudCredentialProvider? = null

    fun configuration(block: CosXmlServiceConfig.Builder.() -> Unit) {
        config.block()
    }

    fun credentialProvider(block: CosServiceBuilder.() -> QCloudCredentialProvider) {
        provider = block()
    }

    /** A provider that calls fetch whenever it needs new session keys. */
    fun lifecycleCredentialProvider(fetch: () -> QCloudLifecycleCredentials): QCloudCredentialProvider =
        object : BasicLifecycleCredentialProvider() {
            override fun fetchNewCredentials(): QCloudLifecycleCredentials = fetch()
        }
}

fun cosService(context: Context, block: CosServiceBuilder.() -> Unit): CosXmlService {
    val builder = CosServiceBuilder().apply(block)
    return CosXmlService(context, builder.config.builder(), builder.provider)
}
