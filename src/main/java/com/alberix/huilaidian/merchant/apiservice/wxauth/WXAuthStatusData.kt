/*
 * Carries a WeChat authorization status result; isAuthSuccess is true only when authorizeStatus
 * equals "1".
 */
package com.alberix.huilaidian.merchant.apiservice.wxauth

class WXAuthStatusData {
    var channelCode: String? = null
    var wxShopCode: String? = null
    var internalShopCode: String? = null

    //授权状态1.授权成功
    var authorizeStatus: String? = null
    //授权信息
    var authorizeMsg: String? = null

    /**
     * A null status or any other value, such as "0", yields false.
     */
    val isAuthSuccess: Boolean get() {
        return authorizeStatus == "1"
    }
}
