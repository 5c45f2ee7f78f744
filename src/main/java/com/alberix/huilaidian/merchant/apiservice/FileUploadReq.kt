/*
 * Builds a multipart form upload. Gson turns this object into a JSON tree, and each top-level
 * property becomes one form field under its serialized name. The file body, if set, is then added
 * as a part named file. The file and fileUri fields are transient, so Gson leaves them out of the
 * form fields.
 */
package com.alberix.huilaidian.merchant.apiservice

import android.net.Uri
import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.alberix.huilaidian.merchant.apiservice.annotation.FileBucket
import okhttp3.MultipartBody
import okhttp3.RequestBody

class FileUploadReq {

    /**
     * Transient keeps the raw body out of Gson's output; it is sent only as the file part.
     */
    @Expose
    @Transient
    var file: RequestBody? = null
    @Expose
    @Transient
    var fileUri: Uri? = null

    @SerializedName("mpos_file_id")
    var mPosFileId: String? = null
    @SerializedName("mpos_type")
    var mPosType: String = ""
    @SerializedName("mpos_phone")
    var mPosPhone: String = ""
    @SerializedName("mpos_client")
    var mPosClient: String = ""
    @SerializedName("mpos_token")
    var mPosToken: String = ""
    @SerializedName("mpos_file_type")
    var mPosFileType: String = ""
    @SerializedName("mpos_file_name")
    var mPosFileName: String = ""
    @FileBucket
    @SerializedName("mpos_file_bucket")
    var mPosFileBucket: String = ""
    @SerializedName("mpos_timestamp")
    var mPosTimestamp: String = ""

    /**
     * Recomputed on every read with a new builder and Gson instance, so set all fields before
     * reading it.
     */
    val multipartBody: MultipartBody
        get() {
            //creating requestBody
            val builder = MultipartBody.Builder()
            builder.setType(MultipartBody.FORM)
            // Gson skips null values by default, so a null mPosFileId produces no form field.
            val params = Gson().toJsonTree(this).asJsonObject

            for (key in params.keySet()) {
                val keyValue = params.get(key)
                // Every serialized property here is a String, so asString yields its text
                // unchanged.
                val value = keyValue.asString
                builder.addFormDataPart(key, value)
            }
            file?.let {
                // The file part always uses this fixed filename, whatever fileUri holds.
                builder.addFormDataPart("file", "123.png", it)
            }

            return builder.build()
        }
}
