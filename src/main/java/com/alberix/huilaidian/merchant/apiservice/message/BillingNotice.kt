package com.alberix.huilaidian.merchant.apiservice.message

import com.alberix.huilaidian.merchant.apiservice.annotation.AccountType
import com.alberix.huilaidian.merchant.apiservice.annotation.AccountTypeAnnotation
import com.alberix.huilaidian.merchant.apiservice.annotation.MrchStatus

/**
 * Desc:出账通知
 */
data class BillingNotice(
    var mercNo: String? = null,
    var mercName: String? = null,
    var reason: String? = null,
    @AccountTypeAnnotation var accountType: String? = null,
    var code: String? = null,
    @MrchStatus
    var mercStatus: String? = null,
    var mercCode: String? = null,
    var needSupplement: String? = null
) {

    /**
     * 对私账户可以操作的状态
     */
    fun isCodeForPrivateValid(): Boolean =
        accountType == AccountType.PRIVATE.code && code !in listOf(
            "55",
            "61",
            "75"
        ) && !code.isNullOrBlank() && code != "SH99"

    /**
     * 对公账户可以操作的状态
     */
    fun isCodeForPublicValid(): Boolean =
        accountType == AccountType.PUBLIC.code && code !in listOf(
            "55",
            "61",
            "75",
            "D8"
        ) && !code.isNullOrBlank() && code != "SH99"

    /**
     * 是否有补充资料提示
     */
    fun isNeedSupplement():Boolean = (needSupplement == "1")
}
