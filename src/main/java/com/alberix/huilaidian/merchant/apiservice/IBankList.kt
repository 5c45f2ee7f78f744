package com.alberix.huilaidian.merchant.apiservice

/**
 * 银行列表
 */
const val BANK_LIST_URL = "bank"

/**
 * 银行支行列表
 */
const val BANK_BRANCH_LIST_URL = "bankBranch"
