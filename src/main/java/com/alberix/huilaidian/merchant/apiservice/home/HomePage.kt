package com.alberix.huilaidian.merchant.apiservice.home

/**
 * @description 首页信息主接口
 */
const val HOMEPAGE_URL = "homePage"
