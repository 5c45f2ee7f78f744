/*
 * Holds the file name returned by a file upload.
 */
package com.alberix.huilaidian.merchant.apiservice

data class FileUploadResult(
        var fileName: String? = null
)
