package com.alberix.huilaidian.merchant.apiservice.home

/**
 * @description 大b补贴信息
 */
const val HOME_SUBSIDY = "v3/statistics/subsidy"
