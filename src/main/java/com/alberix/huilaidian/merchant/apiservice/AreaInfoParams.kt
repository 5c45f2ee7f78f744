/*
 * Area request parameters holding a single nullable parAreaId string, null by default.
 */
package com.alberix.huilaidian.merchant.apiservice

data class AreaInfoParams(
    var parAreaId: String? = null
)
