package com.alberix.huilaidian.merchant.apiservice.home

/**
 * @description 商户设备统计信息
 */
const val HOME_DEVICE = "v3/statistics/equipment"
