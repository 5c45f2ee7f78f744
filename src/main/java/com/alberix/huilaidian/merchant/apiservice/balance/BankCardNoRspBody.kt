/*
 * Body of BankCardNoRsp, holding a card number that may be null.
 */
package com.alberix.huilaidian.merchant.apiservice.balance

class BankCardNoRspBody {
    var bankCardNo: String? = null
}
