/*
 * Mobile number and code type for an SMS code request; type carries SmsCodeTypeAnnotation.
 */
package com.alberix.huilaidian.merchant.apiservice

import com.alberix.huilaidian.merchant.apiservice.annotation.SmsCodeTypeAnnotation

class SmsCodeReqParam {
    var mobileNo: String? = null

    @SmsCodeTypeAnnotation
    var type: String? = null
}
