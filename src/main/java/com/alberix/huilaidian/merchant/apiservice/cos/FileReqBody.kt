/*
 * Upload file description; type and name start as png values unless overwritten.
 */
package com.alberix.huilaidian.merchant.apiservice.cos

class FileReqBody {
    var fileID: String? = null
    var filePath: String? = null
    var fileType: String? = "png"
    var fileName: String? = "123.png"
}
