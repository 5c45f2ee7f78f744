/*
 * Unbind response whose payload is typed only as Any.
 */
package com.alberix.huilaidian.merchant.apiservice.user

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class BankCardUnbindResp : NewPublicResp<Any>()
