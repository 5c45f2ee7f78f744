package com.alberix.huilaidian.merchant.apiservice

/**
 * 查询补贴信息
 */
const val QUERY_SUBSIDY_LIMIT_URL = "activityMercList"

/**
 * 查询补贴详细信息
 */
const val QUERY_ACTIVITY_MERC_DETAIL = "activityMercDetail"
