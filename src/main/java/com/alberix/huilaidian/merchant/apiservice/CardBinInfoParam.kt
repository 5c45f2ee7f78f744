/*
 * Carries the bank card number sent as the card BIN lookup parameter; it is null until set.
 */
package com.alberix.huilaidian.merchant.apiservice

data class CardBinInfoParam(
        var bankCardNo: String? = null
) {
}
