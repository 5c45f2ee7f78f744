/*
 * Holds one file picked for upload: its path and URIs, key, title, description and tag. The name
 * and extension default to a png, and the upload status starts at "1".
 */
package com.alberix.huilaidian.merchant.adapter

import android.net.Uri
import com.alberix.huilaidian.merchant.apiservice.mrch.FileFormat
import java.util.Locale

class UploadFileInfo {
    var filePath: String? = null
    var fileUri: Uri? = null
    var cropUri: Uri? = null
    var fileKey: String? = null
    var fileTitle: String? = null
    var fileName: String? = "123.png"
    var fileExtension: String? = "png"
    var fileDescription: String? = null
    var fileTag: String? = null
    var uploadStatus: String = "1"

    /**
     * Upper-cases the extension and checks it for the MP4 or MOV type string; a null extension
     * yields false.
     */
    fun isVideo(): Boolean {
        return fileExtension?.uppercase()
            ?.contains(FileFormat.MP4.type) == true || fileExtension?.uppercase()
            ?.contains(FileFormat.MOV.type) == true
    }
}
