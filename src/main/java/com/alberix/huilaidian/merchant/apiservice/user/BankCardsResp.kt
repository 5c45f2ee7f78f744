/*
 * Card list response whose payload type is BankCardsBody, which holds the cards.
 */
package com.alberix.huilaidian.merchant.apiservice.user

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class BankCardsResp : NewPublicResp<BankCardsBody>()
