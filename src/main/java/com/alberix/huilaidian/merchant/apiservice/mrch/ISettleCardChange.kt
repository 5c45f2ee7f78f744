/*
 * Shared constant that names the settleCardChange request path.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

const val SETTLE_CARD_CHANGE_URL = "settleCardChange"
