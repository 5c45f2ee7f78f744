/*
 * Maps balance entry codes to labels. fromCode returns UNKNOWN for null or unmatched codes.
 * balanceTypeOf gives "全部" for a null or empty code, and otherwise the matched label, which is
 * UNKNOWN's label when nothing matches.
 */
package com.alberix.huilaidian.merchant

enum class CashType(val code: String, val msg: String) {
    WITHDRAW("1", "余额提现"),
    BALANCE_RETURN("2", "余额返还"),
    BALANCE_SUBSIDY("3", "手续费补贴"),
    GAME_SUBSIDY("5", "活动奖励"),
    VOID_BALANCE_SUBSIDY("8", "退款扣减"),
    POLICY_SUBSIDY("18", "政策奖励"),
    UNKNOWN("-1", "未知的类型");

    companion object {
        fun fromCode(code: String?): CashType {
            for (type in values()) {
                if (type.code == code) {
                    return type
                }
            }
            return UNKNOWN// 默认未知状态
        }

        /**
         * 埋点用的余额类型：未选类型（全部）时为 "全部"
         */
        fun balanceTypeOf(code: String?): String = if (code.isNullOrEmpty()) "全部" else fromCode(code).msg
    }
}
