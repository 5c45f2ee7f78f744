package com.alberix.huilaidian.merchant.apiservice

/**
 * 卡BIN信息查询
 */
const val CARD_BIN_INFO_URL = "cardBinInfo"
