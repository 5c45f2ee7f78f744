/*
 * Response body that wraps a nullable list of BankBranchInfo entries, null by default.
 */
package com.alberix.huilaidian.merchant.apiservice

import com.alberix.huilaidian.merchant.apiservice.beans.BankBranchInfo

data class BankBranchListBody(
    var bankBranchList: List<BankBranchInfo>? = null
)
