/*
 * Holds event names as string constants, so senders and handlers match on one spelling.
 */
package com.alberix.huilaidian.merchant.uni.module

object AppEvent {
    const val NAME_LOGOUT = "logout"
    const val NAME_GET_USER_INFO = "getUserInfo"
    const val NAME_OPEN_NATIVE_PAGE = "openNativePage"
    const val NAME_APPLY_APPEAL = "applyAppeal"
    const val NAME_CONNECT_DEVICE_HOST = "connectDeviceHost"
    const val NAME_OPEN_WX_APP = "openWxApp"
}
