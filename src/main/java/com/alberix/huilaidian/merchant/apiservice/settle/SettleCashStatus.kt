/*
 * Maps settlement cash-out status codes to enum constants with display descriptions.
 */
package com.alberix.huilaidian.merchant.apiservice.settle

enum class SettleCashStatus(val code: String, val desc: String) {
    SUCCESS("1", "已到账"),
    FAIL("2", "提现失败"),
    DOING("3", "提现中"),
    ;

    companion object {
        /**
         * If no code matches, first throws, and the catch turns that into null, as it does for a
         * null code.
         */
        fun valueOfCode(value:String?) = try {
            values().first { it.code == value }
        } catch (e: Exception) {
            null
        }
    }
}
