/*
 * Parameters shared by BankListReq and BankBranchListReq, four nullable strings defaulting to
 * null.
 */
package com.alberix.huilaidian.merchant.apiservice

data class BankListParams(
    var provId: String? = null,
    var cityId: String? = null,
    var bankId: String? = null,
    var bankName: String? = null
)
