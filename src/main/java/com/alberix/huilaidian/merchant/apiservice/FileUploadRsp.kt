/*
 * Models an upload reply with a success flag, action, remark, message and result data.
 */
package com.alberix.huilaidian.merchant.apiservice

class FileUploadRsp {

    var success: Boolean? = false
    var suggestAction: String = ""
    var remark: String = ""
    var msg: String? = null
    var data: FileUploadResult? = null
}
