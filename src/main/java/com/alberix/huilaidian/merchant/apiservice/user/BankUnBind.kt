/*
 * Holds the endpoint string for unbinding a bank card.
 */
package com.alberix.huilaidian.merchant.apiservice.user

const val BANK_CARD_UNBIND_URL = "bankCardUnBind"
