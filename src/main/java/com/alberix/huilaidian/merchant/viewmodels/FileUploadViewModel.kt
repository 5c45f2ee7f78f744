/*
 * Compresses a picked image, or takes a video's path as it is, and uploads it through
 * CosUploadUtil under a dated bucket path with a random id. It then registers the file through
 * CosFileUploader and publishes the result on LiveData. It also fetches merchant OCR data. Each
 * upload runs in an apiLaunch job kept in a shared list, so callers can poll hasActiveUploads or
 * wait with hasImagesUploadingSync before moving on. cosUpload is the shared second stage: on
 * success it sets uploadFileName and then uploadFile, and on either failure it hides loading,
 * posts ApiCodeError to apiEvent and reports to the crash reporter.
 */
package com.alberix.huilaidian.merchant.viewmodels

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.elvishew.xlog.XLog
import com.google.gson.Gson
import com.alberix.huilaidian.cos.CosUploadBean
import com.alberix.huilaidian.merchant.ApiService
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.apiservice.OcrInfoBody
import com.alberix.huilaidian.merchant.apiservice.OcrInfoParams
import com.alberix.huilaidian.merchant.apiservice.OcrInfoReq
import com.alberix.huilaidian.merchant.apiservice.mrch.AppealFile
import com.alberix.huilaidian.merchant.apiservice.mrch.FileFormat
import com.alberix.huilaidian.merchant.apiservice.mrch.FileType
import com.alberix.huilaidian.merchant.contract.dismissLoading
import com.alberix.huilaidian.merchant.cos.CosFileUploadImpl
import com.alberix.huilaidian.merchant.cos.CosFileUploader
import com.alberix.huilaidian.merchant.cos.CosUploadUtil
import com.alberix.huilaidian.merchant.exception.ImageCompressException
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.utils.LubanMediaImageProvider
import com.alberix.huilaidian.merchant.utils.LubanUtils
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.getPath
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.utils.toFormatString
import com.alberix.huilaidian.merchant.withNewPublicCallback
import com.tencent.bugly.crashreport.CrashReport
import java.io.File
import java.lang.ref.WeakReference
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

class FileUploadViewModel : BaseViewModel() {

    /**
     * Emits (tag, fileId) once a file is registered, so observers can match the id to the caller's
     * slot; the id is empty when the bean had none.
     */
    private val uploadFileNameLiveData by lazy { MutableLiveData<Pair<String, String>>() }
    val uploadFileName: MutableLiveData<Pair<String, String>> get() = uploadFileNameLiveData

    /**
     * Receives the full AppealFile for the same upload, set right after uploadFileName.
     */
    private val uploadFileLiveData by lazy { MutableLiveData<AppealFile>() }
    val uploadFile: MutableLiveData<AppealFile> get() = uploadFileLiveData

    /**
     * Set only when the OCR response reports status "1".
     */
    private val ocrInfoLiveData by lazy {
        MutableLiveData<OcrInfoBody>()
    }

    val ocrInfo: MutableLiveData<OcrInfoBody> get() = ocrInfoLiveData

    private val cosFileInterface: CosFileUploader by lazy { CosFileUploadImpl() }
    /**
     * Both upload methods append their jobs here, and this class never removes them; only isActive
     * matters when checking.
     */
    private val uploadTaskList by lazy { mutableListOf<Job>() }
    /**
     * Every read of the list goes through this reference; if get() returns null, new jobs are not
     * recorded and hasActiveUploads reports false.
     */
    private val uploadTasks by lazy { WeakReference<MutableList<Job>>(uploadTaskList) }

    private fun cosUpload(
        context: Context,
        cosBean: CosUploadBean,
        mFileName: String,
        tag: String,
        fileFormat: String,
        isShortImage: Boolean = false,
    ) {
        // The first lambda runs only after the storage upload succeeds, and only then is the file
        // registered; the trailing lambda handles a storage failure with fallback code -2002.
        CosUploadUtil.upload(
            context, cosBean,
            {
                // The first block fills the registration request, the second handles a
                // registration error with fallback code -2003, and the trailing block is the
                // success path.
                cosFileInterface.uploadFileInfo(
                    {
                        fileID = cosBean.fileId
                        filePath = cosBean.cosPath
                        fileName = mFileName
                    },
                    { errorCode, errorMsg ->
                        val msg = errorMsg ?: "图片上传展业失败"
                        val code = errorCode ?: "-2003"
                        val exceptionMsg = "$code：$msg"
                        println(exceptionMsg)
                        uiEvent.dismissLoading()
                        apiEvent.value = ApiCodeError(code, msg)
                        CrashReport.postCatchedException(
                            ImageCompressException(msg)
                        )
                    }
                ) {
                    // For MP4 the loading indicator is left showing here.
                    if (fileFormat != FileFormat.MP4.type) { // mp4类型不需要隐藏动画
                        uiEvent.dismissLoading()
                    }
                    uploadFileName.value = Pair(tag, cosBean.fileId.orEmpty())
                    val imgFileId = cosBean.fileId
                    val appealFile = AppealFile().apply {
                        // isShortImage decides which id field gets the file id; the other stays at
                        // its default.
                        if (isShortImage) {
                            shortImageFileId = imgFileId.orEmpty()
                        } else {
                            this.fileId = imgFileId.orEmpty()
                        }

                        appealFileType = tag
                        this.filePath = cosBean.cosPath
                        fileType =  if (fileFormat == FileFormat.MP4.type) FileType.VIDEO.type else FileType.IMG.type
                        this.fileFormat = fileFormat
                        // Points at the local source file, which for images is the compressed
                        // copy.
                        fileUri = Uri.fromFile(File(cosBean.srcPath.orEmpty()))
                    }
                    uploadFile.value = appealFile
                }
            }
        ) { errorCode, errorMsg ->
            val msg = errorMsg ?: "Cos图片上传失败"
            val code = errorCode ?: "-2002"
            val exceptionMsg = "$code：$msg"
            println(exceptionMsg)
            uiEvent.dismissLoading()
            apiEvent.value = ApiCodeError(code, msg)
            CrashReport.postCatchedException(
                ImageCompressException(msg)
            )
        }
    }

    fun hasActiveUploads(): Boolean {
        // Returns false when the list is gone or empty.
        return uploadTasks.get()?.any { it.isActive } ?: false
    }

    /**
     * With maxRetries 3, each loop checks for active uploads and then decrements, so there are at
     * most three one-second waits before the final check. With 0 there is no wait. Returns true if
     * uploads are still running.
     */
    suspend fun hasImagesUploadingSync(maxRetries: Int): Boolean {
        var currentRetries = maxRetries
        while (hasActiveUploads() && currentRetries-- > 0) {
            delay(1000)
        }
        return hasActiveUploads()
    }

    fun uploadImage(context: Context, uri: Uri, fileBucket: String, tag: String, isShortImage: Boolean = false) {
        imageCompressUploadCos(context, uri, fileBucket, tag, isShortImage = isShortImage)
    }

    fun imageCompressUploadCos(
        context: Context,
        uri: Uri,
        fileBucket: String,
        tag: String,
        fileFormat: String = FileFormat.JPEG.type,
        isShortImage: Boolean = false
    ) {
        val tasks = apiLaunch(afterBlock = {}) {
            // Falls back to the provider's path when compression returns null or a file that does
            // not exist; if that path is also missing, the error branch runs.
            val compressedFile = LubanUtils.imageCompress(context, uri)?.takeIf {
                it.exists()
            } ?: File(LubanMediaImageProvider(context, uri).path)
            XLog.i("compressedFile == $compressedFile")
            if (!compressedFile.exists()) {
                val errorMsg = "图片压缩失败 uri == $uri"
                uiEvent.dismissLoading()
                apiEvent.value = ArgumentError(errorMsg)
                CrashReport.postCatchedException(
                    ImageCompressException(errorMsg)
                )
                // Ends the job without calling cosUpload, so no upload LiveData fires.
                return@apiLaunch
            } else {
                // For fileBucket "a", this gives "a/" followed by the eight-digit day and a
                // trailing separator.
                val mCosPath = fileBucket + File.separator +
                        Date().toFormatString("yyyyMMdd") + File.separator
                // A 32-character uppercase hex id with the dashes removed.
                val mFileId = UUID.randomUUID()
                    .toString()
                    .replace("-", "")
                    .uppercase()
                // The name always ends in ".png", whatever fileFormat is.
                val mFileName = Date().toFormatString("yyyyMMddHHmmss") + ".png"
                val cosUploadBean = CosUploadBean(
                    cosPath = mCosPath,
                    srcPath = compressedFile.path,
                    fileId = mFileId
                )
                cosUpload(context, cosUploadBean, mFileName, tag, fileFormat, isShortImage)
            }
        }
        uploadTasks.get()?.add(tasks)
    }


    /**
     * Skips compression and uploads the file at the path that getPath resolves from the uri; the
     * loading indicator is not hidden on success.
     */
    fun videoCompressUploadCos(
        context: Context,
        uri: Uri,
        fileBucket: String,
        tag: String,
        fileFormat: String = FileFormat.MP4.type,
    ) {
        val tasks = apiLaunch(afterBlock = {}) {
            val mCosPath = fileBucket + File.separator +
                    Date().toFormatString("yyyyMMdd") + File.separator
            val mFileId = UUID.randomUUID()
                .toString()
                .replace("-", "")
                .uppercase()
            val mFileName = Date().toFormatString("yyyyMMddHHmmss") + ".mp4"
            val cosUploadBean = CosUploadBean(
                cosPath = mCosPath,
                srcPath = getPath(context, uri),
                fileId = mFileId
            )
            cosUpload(context, cosUploadBean, mFileName, tag, fileFormat)
        }
        uploadTasks.get()?.add(tasks)
    }

    private val fileService by lazy {
        ApiService.createDefaultService()
    }

    //商户 -- 获取OCR识别信息
    fun ocrInfo(params: OcrInfoParams) {
        // Builds, signs and sends the OCR request inside apiLaunch.
        apiLaunch {
            val request = OcrInfoReq().apply {
                reqBody = params
                ipAddress = "192.168.1.118"
                deviceId = "unknown"
                // Real device fields are read only after login_agreement is true; otherwise the
                // defaults set just above are sent.
                mmkv()?.apply {
                    if (getBoolean("login_agreement", false)) {
                        ipAddress = getIpAddress() ?: "192.168.1.118"
                        deviceId = getDeviceId()
                    }
                }
                deviceType = "0"
                withNewPublicCallback(getAppUserInfo()).runOnApp()
                version = "1.0.7".substringBefore("-debug")

                // Moves the body into reqDetail as a JSON string and clears reqBody, so the signed
                // tree holds the parameters only once; an empty detail becomes "{}".
                if (reqBody != null) {
                    reqDetail = Gson().toJson(reqBody)
                    reqBody = null
                }
                if(reqDetail.isNullOrEmpty()){
                    reqDetail = "{}"
                }
                signType = "03"
                // Cleared before toJsonTree, so the signature is computed without any earlier
                // signValue, because Gson omits null fields by default.
                signValue = null
                signValue = RequestSigner.buildSignature(Gson().toJsonTree(this),null)
            }
            service
                .ocrInfoReq(request)
                .dispatchApiEvent {
                    // Any other status, including a null response, is only logged.
                    if (it?.ocrStatus == "1") {// ocr识别成功
                        ocrInfoLiveData.value = it
                    } else {//识别失败
                        XLog.w("ocr 识别失败，错误信息：${it?.ocrCode}-${it?.ocrMsg}")
                    }
                }
        }
    }

}
