/*
 * Declares BANK_CARD_NO_URL, a top-level string constant for bank card number lookup.
 */
package com.alberix.huilaidian.merchant.apiservice.balance

const val BANK_CARD_NO_URL = "bankCardNo"
