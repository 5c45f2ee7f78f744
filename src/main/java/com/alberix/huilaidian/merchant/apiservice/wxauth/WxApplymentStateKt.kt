/*
 * Defines the two-digit status strings "00" to "06" that WxApplymentState stores as wxState.
 */
package com.alberix.huilaidian.merchant.apiservice.wxauth

const val WX_STATUS_TO_APPLY = "00"
const val WX_STATUS_APPLY_FAIL = "01"
const val WX_STATUS_AUTH_APPLY_REVIEWING = "02"
const val WX_STATUS_APPLY_SUCCESS = "03"
const val WX_STATUS_APPLY_WAITING_VERIFY = "04"
const val WX_STATUS_APPLY_FREEZE = "05"
const val WX_STATUS_AUTH_SUCCESS = "06"
