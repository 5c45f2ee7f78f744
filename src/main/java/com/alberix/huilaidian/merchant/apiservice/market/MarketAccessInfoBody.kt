/*
 * Data class extending PublicResp with two nullable string fields, both defaulting to an empty
 * string rather than null.
 */
package com.alberix.huilaidian.merchant.apiservice.market

import com.alberix.huilaidian.merchant.apiservice.PublicResp

data class MarketAccessInfoBody(
    public var partnerId: String? = "",
    public var accessData: String? = ""
) : PublicResp()
