/*
 * Optional body fields for a mobile-number modification request; all default to null.
 */
package com.alberix.huilaidian.merchant.apiservice

data class MobileModifyParams(
        var mobileNo: String? = null,
        var verifyCode: String? = null,
        var busType: String? = null,
        var modifyType: String? = null,
        var mercNo: String? = null
)
