package com.alberix.huilaidian.merchant.apiservice.mrch

/**
 * esign状态刷新接口
 */
const val  ESIGN_CODE_URL = "esignCode"
