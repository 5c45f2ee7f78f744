/*
 * Response body that wraps a nullable list of AreaInfo entries and defaults to null.
 */
package com.alberix.huilaidian.merchant.apiservice

import com.alberix.huilaidian.merchant.apiservice.beans.AreaInfo

data class AreaInfoBody(
    var areaInfoList: List<AreaInfo>? = null
)
