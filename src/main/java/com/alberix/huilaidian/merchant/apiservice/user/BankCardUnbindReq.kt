/*
 * Unbind request that passes a whole BankCard as its parameter payload.
 */
package com.alberix.huilaidian.merchant.apiservice.user

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class BankCardUnbindReq : NewPublicReq<BankCard>()
