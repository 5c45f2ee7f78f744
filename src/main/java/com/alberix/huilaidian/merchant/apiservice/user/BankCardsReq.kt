/*
 * Card list request whose parameter payload is a single CashFlag.
 */
package com.alberix.huilaidian.merchant.apiservice.user

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class BankCardsReq : NewPublicReq<CashFlag>()
