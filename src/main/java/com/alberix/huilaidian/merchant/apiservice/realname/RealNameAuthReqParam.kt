/*
 * Mutable payload for real-name authentication, where every field is a nullable string that stays
 * null until set.
 */
package com.alberix.huilaidian.merchant.apiservice.realname

class RealNameAuthReqParam {
    var bankCardNo: String? = null
    var idCardBackId: String? = null
    var idCardExpire: String? = null
    var idCardFrontId: String? = null
    var idCardNo: String? = null
    var mobileNo: String? = null
    var name: String? = null
    var verifyCode: String? = null
}
