/*
 * Holds the mrchNo request parameter, which stays null until a caller sets it.
 */
package com.alberix.huilaidian.merchant.apiservice.wxauth

class WXAuthStatusReqParam {
    var mrchNo: String? = null
}
