package com.alberix.huilaidian.merchant.apiservice.annotation

/**
 * Settlement account type codes, as SettleBankAccType: "0" 对公, "1" 对私.
 */
enum class AccountType(val code: String, val desc: String) {
    PUBLIC("0", "对公"),
    PRIVATE("1", "对私");
}
