/*
 * Lists subsidy transaction types, each pairing a code string with a display name. The init block
 * copies these into mutable properties, so assigning one changes it for every user of that
 * constant.
 */
package com.alberix.huilaidian.merchant.apiservice

enum class LimitSubTransType constructor(typeCode: String, typeName: String) {
    ALI
    ("ali", "支付宝"),
    WX
    ("wx", "微信"),
    YL
    ("yl", "微信"),
    BANK_CREDIT
    ("bankCredit", "银行贷记卡"),
    BANK_DEBIT
    ("bankDebit", "银行借记卡");

    var typeCode: String
    var typeName: String

    init {
        this.typeCode = typeCode
        this.typeName = typeName
    }
}
