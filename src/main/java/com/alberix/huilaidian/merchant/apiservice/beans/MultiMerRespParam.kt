/*
 * Response payload: totalCount kept as a string plus a nullable list of MultiMerInfo entries.
 */
package com.alberix.huilaidian.merchant.apiservice.beans

data class MultiMerRespParam(
    var totalCount:String? = null,
    var shopCodeListVos: List<MultiMerInfo>? = null
)
