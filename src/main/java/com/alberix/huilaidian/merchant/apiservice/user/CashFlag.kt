/*
 * Wraps a single cashFlag string, sent as the card list request payload.
 */
package com.alberix.huilaidian.merchant.apiservice.user

import com.alberix.huilaidian.merchant.apiservice.annotation.BankCashFlag

data class CashFlag(@BankCashFlag var cashFlag: String? = null)
