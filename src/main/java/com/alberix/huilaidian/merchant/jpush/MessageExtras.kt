package com.alberix.huilaidian.merchant.jpush

/**
 * 消息推送参数
 */
data class MessageExtras(
    var type: String? = null,
    var needSound: Boolean? = null,
    var soundValue:String? = null,
    var usrMsgId:String? = null,
    var webUrl: String? = null
)
