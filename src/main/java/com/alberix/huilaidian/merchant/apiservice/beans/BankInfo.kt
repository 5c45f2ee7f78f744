package com.alberix.huilaidian.merchant.apiservice.beans

/**
 * One bank of BankListBody.
 */
data class BankInfo(
    var bankId: String? = null,
    var bankName: String? = null
)
