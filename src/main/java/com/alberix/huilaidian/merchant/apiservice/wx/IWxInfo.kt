/*
 * Relative endpoint path string used to fetch WeChat user information.
 */
package com.alberix.huilaidian.merchant.apiservice.wx

const val WX_INFO_URL = "wxInfo" //获取微信用户信息
