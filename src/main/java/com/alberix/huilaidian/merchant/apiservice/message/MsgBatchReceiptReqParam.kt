/*
 * Parameters for a batch receipt: one business code and one signer apply to every message ID
 * listed in usrMsgId.
 */
package com.alberix.huilaidian.merchant.apiservice.message

import com.alberix.huilaidian.merchant.apiservice.annotation.MessageTypeAnnotation

/**
 * 消息中心批量签收 API
 */
class MsgBatchReceiptReqParam {
    @MessageTypeAnnotation
    var tempCode:String? = null //签收消息业务编码
    var userId:String? = null //签收人编码
    var usrMsgId:List<String>? = null//消息ID
}
