/*
 * Holds one appeal attachment: server file ID, optional short-video image ID, local path and Uri,
 * format, business type, and a file type code that defaults to "1".
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

import android.net.Uri
import com.google.gson.annotations.Expose

/**
 * 文件
 */
class AppealFile {
    /**
     * 文件ID
     */
    var fileId : String? = null

    /**
     * 短视频图片ID:
     */
    var shortImageFileId : String?=null

    /**
     * 文件路径(文件的本地路径)
     */
    var filePath : String? = null

    /**
     * 文件地址
     */
    @Expose
    var fileUri : Uri? = null

    /**
     * 文件格式
     */
    var fileFormat : String? = null

    /**
     * 文件类型(1：图片；2：视频):
     */
    var fileType : String ="1"

    /**
     * 业务类型
     */
    var appealFileType : String? = null

    /**
     * True only when shortImageFileId is neither null nor empty; the local copy gives the check
     * one fixed value to test.
     */
    fun hasShortImageFileId():Boolean{
        var shortImageFileId = shortImageFileId
        return !shortImageFileId.isNullOrEmpty()
    }

}
