package com.alberix.huilaidian.merchant.apiservice.user

/**
 * 退出登陆
 */
const val LOGOUT_URL = "logout"
