package com.alberix.huilaidian.merchant.apiservice

/**
 * 手机号码格式: a pattern the whole number must match.
 */
data class MobileFormatRespBody(var format: String? = null)
