package com.alberix.huilaidian.merchant.apiservice

/**
 * 区域级联选择
 */
const val AREA_INFO_URL = "area"
