package com.alberix.huilaidian.merchant.apiservice.mrch

/**
 * 创建esign接口
 */
const val CREATE_ESIGN_URL = "createEsign"
