/*
 * Card detail response whose payload type is a single BankCard.
 */
package com.alberix.huilaidian.merchant.apiservice.user

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class BankCardDetailResp : NewPublicResp<BankCard>()
