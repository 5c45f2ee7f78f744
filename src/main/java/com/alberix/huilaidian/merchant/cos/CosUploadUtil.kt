package com.alberix.huilaidian.merchant.cos

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alberix.huilaidian.cos.CosConfigStore
import com.alberix.huilaidian.cos.CosServiceFactory
import com.alberix.huilaidian.cos.CosTransferUtils
import com.alberix.huilaidian.cos.CosUploadBean

/**
 * Uploads through CosTransferUtils (with its retries), signing with the temporary keys of
 * cos/getTmpSecret unless another credentials source is set; results come back on the main thread.
 */
object CosUploadUtil {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun upload(context: Context, bean: CosUploadBean, onSuccess: () -> Unit, onFail: (String?, String?) -> Unit) {
        if (CosConfigStore.credentialsProvider == null) {
            CosConfigStore.credentialsProvider = SecretCredentials
        }
        CosTransferUtils.getInstance(context.applicationContext).upload(
            bean,
            onSuccess = { mainHandler.post { onSuccess() } },
            onFail = { code, reason -> mainHandler.post { onFail(code, reason) } }
        )
    }

    /**
     * Called by the COS SDK off the main thread, so the secret is fetched synchronously.
     */
    private object SecretCredentials : CosServiceFactory.CredentialsSource {
        override fun getCredentials() = CosServiceFactory.Credentials().apply {
            CosInterfaceImpl().getSecret()?.let {
                setTmpSecretId(it.credentials?.tmpSecretId)
                setTmpSecretKey(it.credentials?.tmpSecretKey)
                setToken(it.credentials?.sessionToken)
                setStartTime(it.startTime)
                setExpiredTime(it.expiredTime)
            }
        }
    }
}
