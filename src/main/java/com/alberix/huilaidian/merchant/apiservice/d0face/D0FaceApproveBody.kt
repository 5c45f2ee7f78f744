/*
 * Face-approval result body: a nullable response code and message.
 */
package com.alberix.huilaidian.merchant.apiservice.d0face

data class D0FaceApproveBody(

    var respCode: String? = null,
    var respMsg: String? = null

)
