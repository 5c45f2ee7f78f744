/*
 * Carries the mobile number for an image code request; it is null by default.
 */
package com.alberix.huilaidian.merchant.apiservice

class ImgCodeReqParam {
    var mobileNo: String? = null
}
