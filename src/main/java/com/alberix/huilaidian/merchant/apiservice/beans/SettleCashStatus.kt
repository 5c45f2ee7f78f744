/*
 * Withdrawal status codes, each paired with its display text.
 */
package com.alberix.huilaidian.merchant.apiservice.beans

enum class SettleCashStatus(val code: String, val desc: String) {
    SUCCESS("1", "已到账"),
    FAIL("2", "提现失败"),
    DOING("3", "提现中");

    companion object {
        /**
         * Scans the entries in order; a null or unmatched code returns null instead of throwing,
         * so callers must handle its absence.
         */
        fun valueOfCode(value: String?): SettleCashStatus? {
            SettleCashStatus.values().forEach {
                if (it.code == value) {
                    return it
                }
            }
            return null
        }
    }
}
