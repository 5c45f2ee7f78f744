/*
 * Defines a relative endpoint path; JvmName exposes it to Java as a static on HomeWaterListKt.
 */
@file:JvmName("HomeWaterListKt")

package com.alberix.huilaidian.merchant.apiservice.home

const val HOME_WATER_LIST = "v3/trade/waterList"
