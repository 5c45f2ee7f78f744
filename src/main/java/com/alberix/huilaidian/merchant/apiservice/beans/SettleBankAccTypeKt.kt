/*
 * Derives settlement labels from merchant info codes. isSettleSameMrch is true only for a
 * non-public account whose isSettSameMrch is "1". getDisplaySettleType checks for public first, so
 * a public account never shows 法人结算.
 */
@file:JvmName("SettleBankAccTypeKt")

package com.alberix.huilaidian.merchant.apiservice.beans

import com.alberix.huilaidian.merchant.apiservice.mrch.NagentMerchInfoRespBody

fun NagentMerchInfoRespBody.isSettleTypePublic(): Boolean {
    return this.settBankAccType == SettleBankAccType.PUBLIC
}

fun NagentMerchInfoRespBody.isSettleSameMrch(): Boolean {
    if (!isSettleTypePublic()) {
        return if (SettleBankAccType.IS_SETTLE_SAME_MRCH == this.isSettSameMrch) {
            true
        } else {
            false
        }
    }
    return false
}

fun getDisplaySettleType(settleBankAccType: String, isSameMrch: Boolean): String {
    return when {
        (settleBankAccType == SettleBankAccType.PUBLIC) -> "对公结算"
        isSameMrch -> "法人结算"
        else -> "非法人结算"
    }
}
