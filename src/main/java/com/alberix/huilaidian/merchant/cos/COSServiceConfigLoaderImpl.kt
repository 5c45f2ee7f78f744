package com.alberix.huilaidian.merchant.cos

import android.content.Context
import com.alberix.huilaidian.cos.CosConfigStore
import com.tencent.cos.xml.CosXmlService
import net.seldalix.android.cosext.COSServiceConfigLoader
import net.seldalix.android.cosext.QCloudSecretInfo

/**
 * COS settings for the Glide COS loader: the stored region, and the temporary keys of
 * cos/getTmpSecret. The service is built by COSServiceInitializer itself.
 */
class COSServiceConfigLoaderImpl : COSServiceConfigLoader {
    override fun getCosService(): CosXmlService? = null

    override fun getHost(): String? = null

    override fun getRegion(): String = CosConfigStore.region

    override fun querySecretInfoSync(applicationContext: Context): QCloudSecretInfo? =
        CosInterfaceImpl().getSecret()?.let {
            QCloudSecretInfo(
                it.credentials?.tmpSecretId,
                it.credentials?.tmpSecretKey,
                it.credentials?.sessionToken,
                it.startTime,
                it.expiredTime
            )
        }
}
