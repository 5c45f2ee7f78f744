/*
 * Holds the area-limit result: flag 0 means allowed, 1 restricted and 2 area unknown; areaCode
 * names the restricted area.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

data class MrchAreaLimitBody(
    /**
     * 0满足地域限制要求,1商户地域被限制,2找不到商户地域信息
     */
    var flag: String? = null,
    /**
     * 限制地域
     */
    var areaCode: String? = null
)
