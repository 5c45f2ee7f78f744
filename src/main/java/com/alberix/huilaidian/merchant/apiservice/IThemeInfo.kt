package com.alberix.huilaidian.merchant.apiservice

/**
 * 查询广告明信片内容
 */
const val THEME_INFO_URL = "themeInfo"
