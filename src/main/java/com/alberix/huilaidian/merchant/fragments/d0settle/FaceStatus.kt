/*
 * Pairs each review state with a one-letter code and a Chinese label.
 */
package com.alberix.huilaidian.merchant.fragments.d0settle

enum class FaceStatus(val value: String, val desc: String) {
    SUCCESS("S", "审核成功"),
    FAIL("F", "审核失败"),
    DOING("U", "处理中")
}
