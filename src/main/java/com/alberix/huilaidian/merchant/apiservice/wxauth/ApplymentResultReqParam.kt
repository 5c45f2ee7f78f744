/*
 * Payload with one nullable mrchNo string, null until set.
 */
package com.alberix.huilaidian.merchant.apiservice.wxauth

class ApplymentResultReqParam {
    var mrchNo: String? = null
}
