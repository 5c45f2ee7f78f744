/*
 * Holds the optional card BIN list returned in a card BIN lookup response body.
 */
package com.alberix.huilaidian.merchant.apiservice

data class CardBinInfoBody(
        var cardBinList: List<CardBin>? = null
)
