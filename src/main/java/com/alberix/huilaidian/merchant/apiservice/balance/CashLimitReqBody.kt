/*
 * Request body for the withdrawal limit query; every field is nullable and type carries the
 * WithdrawType annotation.
 */
package com.alberix.huilaidian.merchant.apiservice.balance

data class CashLimitReqBody(var operate: String? = null,
                            var cashAmt: String? = null,
                            @WithdrawType
                            var type: String? = null)
