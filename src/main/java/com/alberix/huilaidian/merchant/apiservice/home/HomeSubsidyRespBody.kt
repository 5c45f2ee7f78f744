/*
 * Holds one nullable string amount, null until it is set.
 */
package com.alberix.huilaidian.merchant.apiservice.home

data class HomeSubsidyRespBody(
    var usedAmt: String? = null
)
