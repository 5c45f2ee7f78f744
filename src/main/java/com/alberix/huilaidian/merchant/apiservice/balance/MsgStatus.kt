/*
 * Maps the two SMS send outcomes to the string codes "1" and "0", each with a description.
 */
package com.alberix.huilaidian.merchant.apiservice.balance

enum class MsgStatus(val value: String, val desc: String) {
    SUCCESS("1", "验证码发送成功"),
    FAIL("0", "验证码发送失败"),
}
