package com.alberix.huilaidian.merchant.apiservice

/**
 * 商户进件修改路由
 */
const val MODIFY_REG_ID_URL = "modifyRegId"
