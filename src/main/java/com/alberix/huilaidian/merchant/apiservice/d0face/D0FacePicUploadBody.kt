/*
 * Picture-upload result: the uploaded picture's id plus a response code and message.
 */
package com.alberix.huilaidian.merchant.apiservice.d0face

data class D0FacePicUploadBody(

    var picId: String? = null,
    var respCode: String? = null,
    var respMsg: String? = null
)
