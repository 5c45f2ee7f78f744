/*
 * Withdrawal request that binds NewPublicReq to WithdrawReqBody as its body type.
 */
package com.alberix.huilaidian.merchant.apiservice.balance

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class CashReq: NewPublicReq<WithdrawReqBody>()
