/*
 * Maps withdrawal status codes to a label and an icon. fromCode returns the first constant whose
 * code equals the input, so null or an unmatched code such as "4" gives UNKNOWN.
 */
package com.alberix.huilaidian.merchant

import androidx.annotation.DrawableRes

enum class CashStatus(val code: String, val msg: String, @DrawableRes val iconRes: Int) {
    SUCCESS(
        "1",
        "提现成功",
        R.drawable.icon_balance_detail_take_success
    ),
    FAIL(
        "2",
        "提现失败",
        R.drawable.icon_balance_detail_take_error
    ),

    TAKING(
        "3",
        "提现中",
        R.drawable.icon_balance_detail_taking
    ),

    UNKNOWN("-1", "未知的类型", R.drawable.icon_balance_detail_take_error);

    companion object {
        fun fromCode(code: String?): CashStatus {
            for (type in values()) {
                if (type.code == code) {
                    return type
                }
            }
            return UNKNOWN// 默认未知状态
        }
    }
}
