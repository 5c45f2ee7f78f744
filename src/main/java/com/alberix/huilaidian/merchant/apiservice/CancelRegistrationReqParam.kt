/*
 * Cancel-registration parameters, a password and a verifyCode, both nullable and null by default.
 */
package com.alberix.huilaidian.merchant.apiservice

class CancelRegistrationReqParam {
    var password : String? = null
    var verifyCode : String? = null

}
