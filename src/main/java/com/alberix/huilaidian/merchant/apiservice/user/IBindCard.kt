package com.alberix.huilaidian.merchant.apiservice.user

/**
 * 绑定银行卡
 */
const val BANK_CARD_BIND_URL = "bankCardBind"
