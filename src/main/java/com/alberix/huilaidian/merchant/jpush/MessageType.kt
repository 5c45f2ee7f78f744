/*
 * Pairs each custom push message kind with its string code and description; the message center
 * kind uses code 21.
 */
package com.alberix.huilaidian.merchant.jpush

/**
 * 自定义消息推送
 */

enum class MessageType(val code: String, val desc:String) {
    PAYMENT_NOTICE("11", "收款交易推送"),
    ESCAPE_PAYMENT_NOTICE("12", "逃单交易推送"),
    BILLING_NOTICE("13", "挂账通知推送"),

    //消息中心相关 --------------------

    MESSAGE_CENTER_NOTICE("21", "消息中心推送"),

    //-------------------- 消息中心相关

    APPEAL_NOTICE("14", "风控通知推送"),
}
