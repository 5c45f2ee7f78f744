package com.alberix.huilaidian.merchant.apiservice.mrch

/**
 * 商户提交入驻
 */
const val MERCHANT_SUBMIT = "mercSubmit"
