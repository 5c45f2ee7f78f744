/*
 * Supplies the COS client, or the host, region and secret info used to build one.
 */
package net.seldalix.android.cosext

import android.content.Context
import com.tencent.cos.xml.CosXmlService

interface COSServiceConfigLoader {
    fun getCosService(): CosXmlService?

    fun getHost(): String?

    fun getRegion(): String

    fun querySecretInfoSync(applicationContext: Context): QCloudSecretInfo?
}
