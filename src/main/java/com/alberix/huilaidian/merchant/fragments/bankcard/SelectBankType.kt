/*
 * Two bank-picking modes, each carrying a mutable label string.
 */
package com.alberix.huilaidian.merchant.fragments.bankcard

enum class SelectBankType(var type : String) {BANK("选择银行"), BANK_BRANCH("选择开户支行")}
