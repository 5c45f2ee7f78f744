/*
 * Holds one page of messages plus paging totals; Gson fills unReadCount from the JSON key
 * isReadedCount.
 */
package com.alberix.huilaidian.merchant.apiservice.message

import com.google.gson.annotations.SerializedName

class MessageListRespBody{
    var msgList:List<MessageBody>? = null
    var page:String? = null
    var pageSize:String? = null
    var totalCount:Int? = null
    @SerializedName("isReadedCount")
    var unReadCount:String? = null
}
