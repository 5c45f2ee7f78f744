/*
 * Builds one short card label from a bank name and card number for four response and bank card
 * types. Each public extension takes null receivers and passes the pair to the shared private
 * helper.
 */
package com.alberix.huilaidian.merchant.fragments.subsidies.kext

import com.alberix.huilaidian.merchant.apiservice.balance.BillDetailRsp
import com.alberix.huilaidian.merchant.apiservice.balance.CardInfo
import com.alberix.huilaidian.merchant.apiservice.balance.WithdrawRsp
import com.alberix.huilaidian.merchant.apiservice.user.BankCard

fun CardInfo?.getDisplayCard(): String {
    return getDisplayCard(this?.bankName, this?.cardNo)
}

fun WithdrawRsp?.getDisplayCard(): String {
    return getDisplayCard(this?.bankName, this?.cardNo)
}

fun BillDetailRsp?.getDisplayCard(): String {
    return getDisplayCard(this?.bankName, this?.cardNo)
}

fun BankCard?.getDisplayCard(): String {
    return getDisplayCard(this?.bankName, this?.bankCardNo)
}

// Bank name followed by the last four digits of the card number, e.g. "Bank(1234)"
private fun getDisplayCard(name: String?, no: String?): String {
    // A null or short number makes this negative, so "" is returned even when a name exists.
    // Example: "6222021234" has length 10, from is 6, substring(6, 10) gives "1234".
    val from = (no?.length ?: 0) - 4
    return if (from >= 0) {
        return "${name}(${no?.substring(from, (no?.length ?: 0))})"
    } else ""
}
