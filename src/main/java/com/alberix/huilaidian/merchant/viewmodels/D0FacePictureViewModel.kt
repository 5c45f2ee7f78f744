/*
 * Compresses a picked image, uploads it as Base64 and posts the returned picture ID to
 * picResultId; submitD0Open sends a merchant number and a picture ID and posts true to
 * d0OpenResult on success. Both methods build their request the same way inside apiLaunch. They
 * fill the device fields, apply user info, fold any reqBody into reqDetail and sign. Then they put
 * the business params into reqDetail and sign again. The ID passed to submitD0Open can be the one
 * posted by the upload.
 */
package com.alberix.huilaidian.merchant.viewmodels

import android.content.Context
import com.alberix.huilaidian.merchant.withNewPublicCallback
import android.net.Uri
import android.util.Base64
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.apiservice.d0face.D0FaceApproveParams
import com.alberix.huilaidian.merchant.apiservice.d0face.D0FaceApproveReq
import com.alberix.huilaidian.merchant.apiservice.d0face.D0FacePicUploadParams
import com.alberix.huilaidian.merchant.apiservice.d0face.D0FacePicUploadReq
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.contract.dismissLoading
import com.alberix.huilaidian.merchant.utils.LubanUtils
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okio.buffer
import okio.source

/**
 * D0人脸支付 - 照片上传与开通申请ViewModel
 */
class D0FacePictureViewModel : BaseViewModel() {

    // 图片上传成功，返回图片ID
    val picResultId by lazy { MutableLiveData<String>() }

    // D0开通申请提交结果
    val d0OpenResult by lazy { OnceLiveData<Boolean>() }

    /**
     * 压缩图片并上传到后台
     */
    fun imageCompressAndUpload(context: Context, mercNo: String, uri: Uri) {
        apiLaunch {
            val file = LubanUtils.imageCompress(context, uri)
            // A null or missing compressed file ends the launch early after posting an
            // ArgumentError and dismissing the loading indicator, so no request is built.
            if (file == null || !file.exists()) {
                apiEvent.value = ArgumentError("图片压缩失败")
                uiEvent.dismissLoading()
                return@apiLaunch
            }

            // 在 IO 线程读取压缩后的文件
            val source = file.source()
            val buffer = source.buffer()
            // Only the blocking read runs on Dispatchers.IO, and readByteArray loads the whole
            // compressed file into memory before the handles are closed.
            val fileBytes = withContext(Dispatchers.IO) {
                val bytes = buffer.readByteArray()
                source.close()
                buffer.close()
                bytes
            }
            // NO_WRAP keeps the Base64 output on one line, so the JSON field holds no line breaks.
            val picBase64 = Base64.encodeToString(fileBytes, Base64.NO_WRAP)

            val req = D0FacePicUploadReq()
            req.ipAddress = "192.168.1.118"
            req.deviceId = "unknown"
            // 用户同意协议后才上报真实 IP 和设备 ID
            if (mmkv()?.getBoolean("login_agreement", false) == true) {
                req.ipAddress = getIpAddress() ?: "192.168.1.118"
                req.deviceId = getDeviceId()
            }
            req.deviceType = "0"
            val userInfo = getAppUserInfo()
            req.withNewPublicCallback(userInfo).runOnApp()
            // substringBefore returns the whole string when the marker is absent, so "1.0.7" stays
            // "1.0.7"; "1.0.7-debug" would become "1.0.7".
            req.version = "1.0.7".substringBefore("-debug")
            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            }
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            // signValue is cleared so the signed JSON tree holds no earlier signature, because
            // Gson leaves null fields out by default.
            req.signValue = null
            req.signValue = RequestSigner.sign(Gson().toJsonTree(req), null)

            // The block above already set reqBody to null, so this check takes the else branch,
            // which replaces reqDetail with the upload params.
            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            } else {
                // The params object is created through its no-argument constructor and then filled
                // with the merchant number and the Base64 image.
                val params = D0FacePicUploadParams::class.java.newInstance().apply {
                    this.mercNo = mercNo
                    this.picData = picBase64
                }
                req.reqDetail = Gson().toJson(params)
            }
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            req.signValue = null
            // This signature replaces the first one and covers the final reqDetail that holds the
            // image. Any request field changed after this line would not be signed.
            req.signValue = RequestSigner.sign(Gson().toJsonTree(req), null)

            // On success, a null response or a null picId posts an empty string, so observers
            // should read "" as no ID.
            service.d0FacePicUpload(req).dispatchApiEvent { resp ->
                picResultId.value = resp?.picId ?: ""
            }
        }
    }

    /**
     * 提交D0开通申请
     */
    fun submitD0Open(mercNo: String, picId: String) {
        // Uses the same build-and-sign sequence as the upload and differs only in the request
        // type, the params and the result LiveData.
        apiLaunch {
            val req = D0FaceApproveReq()
            req.ipAddress = "192.168.1.118"
            req.deviceId = "unknown"
            // 用户同意协议后才上报真实 IP 和设备 ID
            if (mmkv()?.getBoolean("login_agreement", false) == true) {
                req.ipAddress = getIpAddress() ?: "192.168.1.118"
                req.deviceId = getDeviceId()
            }
            req.deviceType = "0"
            val userInfo = getAppUserInfo()
            req.withNewPublicCallback(userInfo).runOnApp()
            req.version = "1.0.7".substringBefore("-debug")
            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            }
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            req.signValue = null
            req.signValue = RequestSigner.sign(Gson().toJsonTree(req), null)

            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            } else {
                val params = D0FaceApproveParams::class.java.newInstance().apply {
                    this.mercNo = mercNo
                    // The picture ID goes into materialIds as one unchanged string.
                    this.materialIds = picId
                }
                req.reqDetail = Gson().toJson(params)
            }
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            req.signValue = null
            req.signValue = RequestSigner.sign(Gson().toJsonTree(req), null)

            // The response body is ignored, and this method never posts false to d0OpenResult.
            service.d0FaceApprove(req).dispatchApiEvent { _ ->
                d0OpenResult.value = true
            }
        }
    }
}
