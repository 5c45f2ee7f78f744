package com.alberix.huilaidian.merchant.apiservice.user

// 银行卡列表
const val BANK_CARD_LIST_URL = "bankCardList"
