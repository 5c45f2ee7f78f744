/*
 * Response body that wraps a nullable list of BankInfo entries, null by default.
 */
package com.alberix.huilaidian.merchant.apiservice

import com.alberix.huilaidian.merchant.apiservice.beans.BankInfo

data class BankListBody(
    var bankInfoList: List<BankInfo>? = null
)
