package com.alberix.huilaidian.merchant.apiservice.beans

/**
 * One branch of BankBranchListBody.
 */
data class BankBranchInfo(
    var bankBranchId: String? = null,
    var bankBranchName: String? = null
)
