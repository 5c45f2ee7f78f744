package com.alberix.huilaidian.merchant.apiservice

/**
 * 手机号码修改接口
 */
const val MOBILE_MODIFY_URL = "mobileModify"
