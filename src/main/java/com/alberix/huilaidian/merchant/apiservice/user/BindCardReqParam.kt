/*
 * Mutable, all-nullable parameters for binding a card: holder name, card number, bank, and branch
 * province, city, name and number.
 */
package com.alberix.huilaidian.merchant.apiservice.user

class BindCardReqParam {
    var bankName: String? = null
    var name: String? = null
    var bankCardNo: String? = null
    var bankId: String? = null
    var bankProv: String? = null
    var bankCity: String? = null
    var bankBranchName: String? = null
    var bankBranchNo: String? = null
}
