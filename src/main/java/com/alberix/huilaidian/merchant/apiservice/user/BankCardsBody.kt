/*
 * Wraps the card list that BankCardsResp carries; the list may be null.
 */
package com.alberix.huilaidian.merchant.apiservice.user

data class BankCardsBody(var bankCardList: List<BankCard>? = null)
