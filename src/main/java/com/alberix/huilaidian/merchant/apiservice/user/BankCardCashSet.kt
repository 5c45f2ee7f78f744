/*
 * Holds the endpoint string for setting a bank card's cash flag.
 */
package com.alberix.huilaidian.merchant.apiservice.user

const val BANK_CARD_CASH_SET_URL = "bankCardCashSet"
