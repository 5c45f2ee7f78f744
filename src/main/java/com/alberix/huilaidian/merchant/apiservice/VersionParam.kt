/*
 * Mutable holder of client type and platform code, both nullable; VersionReq's type argument.
 */
package com.alberix.huilaidian.merchant.apiservice

class VersionParam {
    /**
     * 客户端类型
     */
    var clientType: String? = null
    /**
     * 平台代码
     */
    var platformCode: String? = null
}
