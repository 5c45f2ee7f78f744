/*
 * Response to the cash-flag update, with a payload typed only as Any.
 */
package com.alberix.huilaidian.merchant.apiservice.user

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class BankCardCashSetResp : NewPublicResp<Any>()
