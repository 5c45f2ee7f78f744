package com.alberix.huilaidian.merchant.cos

import com.alberix.huilaidian.merchant.apiservice.cos.FileReqBody

/**
 * Registers a file already stored in COS with the backend; the callbacks run on the main thread.
 */
interface CosFileUploader {
    fun uploadFileInfo(body: FileReqBody.() -> Unit, onFail: (String?, String?) -> Unit, onSuccess: () -> Unit)
}
