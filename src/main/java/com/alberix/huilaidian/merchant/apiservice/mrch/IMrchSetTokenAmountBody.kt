/*
 * Payload type of IMrchSetTokenAmountResp; each field is a nullable string that defaults to null.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

data class IMrchSetTokenAmountBody (

    var totalCount: String? = null,

    var fixedAmt: String? = null,

    var categoryName: String? = null

)
