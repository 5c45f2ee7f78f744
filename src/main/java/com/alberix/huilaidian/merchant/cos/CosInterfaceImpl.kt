/*
 * Requests the temporary COS secret in two ways: blocking for a synchronous caller, or on the io
 * scheduler with the callback run on the main thread. Both pass a successful body through store
 * before handing it on.
 */
package com.alberix.huilaidian.merchant.cos

import com.alberix.huilaidian.cos.CosConfigStore
import com.alberix.huilaidian.merchant.ApiService
import com.alberix.huilaidian.merchant.apiservice.cos.CosSecretReq
import com.alberix.huilaidian.merchant.apiservice.cos.CosSecretRspBody
import com.alberix.huilaidian.merchant.apiservice.cos.interfaces.CosInterface
import com.alberix.huilaidian.merchant.withNewPublic
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Fetches the temporary COS secret from the backend (cos/getTmpSecret) and keeps its bucket and region in
 * [CosConfigStore] for the uploads.
 */
class CosInterfaceImpl : CosInterface {

    /**
     * Blocks the calling thread until the first response arrives. A failed response, a missing
     * body or any exception all yield null, so callers must cope with having no secret.
     */
    override fun getSecret(): CosSecretRspBody? = try {
        ApiService.newCosService().getTmpSecret(CosSecretReq().withNewPublic()).blockingFirst()
            .takeIf { it.isSuccess() }?.getRespBody()?.also(::store)
    } catch (e: Exception) {
        null
    }

    override fun getRegion(callback: (CosSecretRspBody) -> Unit) {
        // Errors are swallowed and an unsuccessful response never calls back, so the callback runs
        // only on success.
        ApiService.newCosService().getTmpSecret(CosSecretReq().withNewPublic())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp ->
                resp.takeIf { it.isSuccess() }?.getRespBody()?.let {
                    store(it)
                    callback(it)
                }
            }, {})
    }

    /**
     * Only non-null fields overwrite the store, so a response without region or bucket keeps the
     * earlier values.
     */
    private fun store(body: CosSecretRspBody) {
        body.region?.let { CosConfigStore.region = it }
        body.bucketName?.let { CosConfigStore.bucket = it }
    }
}
