/*
 * Query filters for the message list; paging starts at page 1 with 15 entries unless a caller
 * changes them.
 */
package com.alberix.huilaidian.merchant.apiservice.message

import com.alberix.huilaidian.merchant.apiservice.annotation.MessageTypeAnnotation

class MessageListReqParam {
    var endTime:String? = null
    var startTime:String? = null
    @MessageTypeAnnotation
    var tempCode:List<String>? = null
    var userId:String? = null
    var page:Int? = 1
    var pageSize:Int? = 15
}
