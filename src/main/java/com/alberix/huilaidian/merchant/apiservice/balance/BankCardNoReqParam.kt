/*
 * Request body for BankCardNoReq, naming the bankCardId to look up.
 */
package com.alberix.huilaidian.merchant.apiservice.balance

class BankCardNoReqParam {
    var bankCardId: String? = null
}
