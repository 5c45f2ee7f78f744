/*
 * Describes what to show and how often, with text, links, stores, a string display type and a
 * count.
 */
package com.alberix.huilaidian.merchant.apiservice.wxauth

import com.google.gson.annotations.Expose

data class ApplyShowRspParam(
    var title: String? = null,
    var content: String? = null,
    var showType: String? = null,
    var showCount: String? = null,
    var hadShowCount: Int? = 0,
    var storeList: List<ApplyStoreInfo>? = null,
    var link: String? = null,
    var link1: String? = null,
    var link2: String? = null,
    var buttonContent: String? = null,
    var position: String? = null,
    @Expose
    var wxAuthOrigin: Int = 0
) {
    /**
     * True only when showType is exactly "0", while null or any other code counts as shown.
     */
    val isNotShow: Boolean
        get() = showType == "0"

    fun needShowCount(): Int {
        return if (showCount != null) {
            // Parses showCount, so "3" gives 3 and a null or non-numeric value like "abc" gives
            // -1.
            showCount?.toIntOrNull() ?: -1
        } else {
            -1
        }
    }
}
