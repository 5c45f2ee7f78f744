package com.alberix.huilaidian.merchant.apiservice.user

/**
 * 登陆
 */
const val LOGIN_URL = "login"
