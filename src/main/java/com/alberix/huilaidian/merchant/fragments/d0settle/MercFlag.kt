/*
 * Pairs each approval state with a numeric string code and a Chinese label.
 */
package com.alberix.huilaidian.merchant.fragments.d0settle

enum class MercFlag(val value: String, val desc: String) {
    SUCCESS("1", "通过"),
    FAIL("2", "拒绝"),
    DOING("3", "待审")
}
