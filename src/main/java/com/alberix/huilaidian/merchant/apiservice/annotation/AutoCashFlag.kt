/*
 * Enum that pairs each withdrawal mode with its string code and label.
 */
package com.alberix.huilaidian.merchant.apiservice.annotation

enum class AutoCashFlag(val cashFlag: String, val description: String) {
    // 0-手动提现 1-满额自动提现 2-笔笔自动
    MANUAL_CASH("0", "手动提现"),
    FULL_AUTO_CASH("1", "满额自动提现"),
    EVERY_AUTO_CASH("2", "笔笔自动提现"),
}
