/*
 * Pairs each activation state's string code with its display label.
 */
package com.alberix.huilaidian.merchant.fragments.d0settle

enum class TranFlag(
    val value: String,
    val desc: String
) {
    SUCCESS("1", "激活成功"),
    FAIL("2", "激活失败"),
    DOING("3", "激活中")
}
