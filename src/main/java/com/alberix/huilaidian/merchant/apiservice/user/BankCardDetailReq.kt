/*
 * Card detail request whose parameter payload is a whole BankCard.
 */
package com.alberix.huilaidian.merchant.apiservice.user

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class BankCardDetailReq : NewPublicReq<BankCard>()
