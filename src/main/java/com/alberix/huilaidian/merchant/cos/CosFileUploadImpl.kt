package com.alberix.huilaidian.merchant.cos

import com.alberix.huilaidian.merchant.ApiService
import com.alberix.huilaidian.merchant.apiservice.cos.FileReqBody
import com.alberix.huilaidian.merchant.apiservice.cos.FileUpLoadCosReq
import com.alberix.huilaidian.merchant.withNewPublic
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Sends the file id, path and name to cos/app/pic. A failed reply passes its code and message, a
 * transport error only its message.
 */
class CosFileUploadImpl : CosFileUploader {

    override fun uploadFileInfo(body: FileReqBody.() -> Unit, onFail: (String?, String?) -> Unit, onSuccess: () -> Unit) {
        val req = FileUpLoadCosReq().apply { reqBody = FileReqBody().apply(body) }.withNewPublic()
        ApiService.newCosService().fileUpload(req)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp ->
                if (resp.isSuccess()) onSuccess() else onFail(resp.code(), resp.message())
            }, { onFail(null, it.message) })
    }
}
