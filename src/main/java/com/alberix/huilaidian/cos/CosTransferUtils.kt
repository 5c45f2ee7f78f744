/*
 * Uploads a local file to COS as a single object and retries failed attempts. upload gets a
 * service from CosServiceFactory, using the region, credentials and refresh flag held in
 * CosConfigStore. uploadFailContinuous then calls putObject, and its failure callback calls
 * uploadFailContinuous again until the bean's uploadCount runs out. putObject builds the request
 * and starts it asynchronously. ProgressListener forwards progress, and ResultListener turns the
 * SDK outcome into the caller's callbacks. getInstance must run before upload, because
 * createService reads the context it stores.
 */
package com.alberix.huilaidian.cos

import android.content.Context
import android.util.Log
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlProgressListener
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.model.`object`.PutObjectRequest

/**
 * 腾讯云cos对象存储文件上传工具类
 */
class CosTransferUtils private constructor(){
    companion object {
        /**
         * Lazily created singleton. Every getInstance call overwrites context, so the most recent
         * caller's context is passed to any newly built service.
         */
        private var instance: CosTransferUtils? = null

        lateinit var context: Context

        fun getInstance(context: Context): CosTransferUtils {
            this.context = context
            if (instance == null) instance = CosTransferUtils()
            return instance ?: CosTransferUtils()
        }
    }

    private fun createService(): CosXmlService {
        return CosServiceFactory.getService(
                context,
                CosConfigStore.region,
                CosConfigStore.credentialsProvider ?: DefaultCredentials(),
                CosConfigStore.isRefresh
        )
    }

    private fun putObject(cosXmlService: CosXmlService,cosUploadBean:CosUploadBean, onProgressCallback: (Long, Long) -> Unit,
                          onSuccess: () -> Unit, onFail: (String, String) -> Unit) {
        Log.d("upload","bucket:" + cosUploadBean.bucket
                + " :cosPath:" + cosUploadBean.cosPath
                + "()srcPath:" + cosUploadBean.srcPath)
        // The object key is cosPath followed directly by fileId with no separator; for example,
        // "img/" and "a.jpg" give "img/a.jpg".
        val putObjectRequest = PutObjectRequest(cosUploadBean.bucket, cosUploadBean.cosPath+cosUploadBean.fileId, cosUploadBean.srcPath)
        putObjectRequest.setProgressListener(ProgressListener(onProgressCallback, cosXmlService, onSuccess, onFail))
        cosXmlService.putObjectAsync(putObjectRequest, ResultListener(onProgressCallback, cosXmlService, onSuccess, onFail))
    }

    private class DefaultCredentials : CosServiceFactory.CredentialsSource {
        override fun getCredentials(): CosServiceFactory.Credentials {
            return CosServiceFactory.Credentials()
        }
    }

    /**
     * 上传失败时按 uploadCount 剩余次数重试
     */
    private fun uploadFailContinuous(
        cosXmlService: CosXmlService,
        bean: CosUploadBean,
        onProgress: (Long, Long) -> Unit,
        onSuccess: () -> Unit,
        onFail: (String, String) -> Unit
    ) {
        // Mutates the bean: each failure lowers uploadCount by one. With the default of 3, the
        // upload is attempted three times, and onFail receives the code and reason of the last
        // attempt. Retries reuse the same service and bean.
        putObject(cosXmlService, bean, onProgress, onSuccess) { code: String, reason: String ->
            bean.uploadCount -= 1
            if (bean.uploadCount > 0) {
                uploadFailContinuous(cosXmlService, bean, onProgress, onSuccess, onFail)
            } else {
                onFail(code, reason)
            }
        }
    }

    fun upload(
            bean: CosUploadBean,
            onProgress: (Long, Long) -> Unit = { _, _ -> },
            onSuccess: () -> Unit,
            onFail: (String, String) -> Unit
    ) {
        // The service is looked up on each call, so a pending refresh flag takes effect at the
        // next upload.
        uploadFailContinuous(createService(), bean, onProgress, onSuccess, onFail)
    }


    private class ProgressListener(private val onProgressCallback: (Long, Long) -> Unit?,
                                   cosXmlService: CosXmlService,
                                   onSuccess: () -> Unit,
                                   onFail: (String, String) -> Unit) : CosXmlProgressListener {
        /**
         * Called by the SDK with the amount transferred so far and the total.
         */
        override fun onProgress(progress: Long, max: Long) {
            onProgressCallback(progress, max)
        }
    }

    private class ResultListener(onProgress: (Long, Long) -> Unit,
                                 cosXmlService: CosXmlService,
                                 private val onSuccessCallback: () -> Unit,
                                 private val onFailCallback: (String, String) -> Unit) : CosXmlResultListener {

        override fun onFail(request: CosXmlRequest?, clientException: CosXmlClientException?, serviceException: CosXmlServiceException?) {
            Log.d("onFail", "clientException:${clientException?.message}, serviceException:${serviceException?.message}")
            var errorCode: String
            var errorMsg: String
            // A client exception takes precedence, and its numeric code is turned into text. A
            // service exception's null code becomes "-1". With neither exception, the caller gets
            // "-1" and an empty message.
            if (clientException != null) {
                clientException.printStackTrace()
                errorCode = clientException.errorCode.toString()
                errorMsg = clientException.message?:""
            } else if (serviceException != null) {
                serviceException.printStackTrace()
                errorCode = serviceException.errorCode ?: "-1"
                errorMsg = serviceException.message?:""
            } else {
                errorCode = "-1"
                errorMsg = ""
            }
            onFailCallback(errorCode, errorMsg)
        }

        /**
         * The result's access URL is only logged; the caller's callback receives nothing.
         */
        override fun onSuccess(request: CosXmlRequest?, result: CosXmlResult?) {
            Log.d("onSuccess", "地址：${result?.accessUrl}")
            onSuccessCallback()
        }
    }

}
