/*
 * Request parameters pairing a card's bankCardId with the cashFlag value to set for it.
 */
package com.alberix.huilaidian.merchant.apiservice.user

import com.alberix.huilaidian.merchant.apiservice.annotation.BankCashFlag

data class BankCardCashSetParams(
    var bankCardId: String? = null,
    @BankCashFlag
    var cashFlag: String? = null
)
