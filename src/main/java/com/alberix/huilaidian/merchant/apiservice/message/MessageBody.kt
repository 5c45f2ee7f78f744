/*
 * Holds one message-center entry from a list response; every field is an optional string, and the
 * read state is worked out from isReaded.
 */
package com.alberix.huilaidian.merchant.apiservice.message

import com.alberix.huilaidian.merchant.apiservice.annotation.MessageTypeAnnotation

data class MessageBody(var msgTypeAlias:String? = null,
                       var msgTitle:String? = null,
                       var msgDesc:String? = null,
                       var isReaded:String? = null,
                       var msgFlowId:String? = null,
                       var webUrl:String? = null,
                       var creTime:String? = null,
                       var publicTime:String? = null,
                       @MessageTypeAnnotation
                       var msgCode:String? = null,
                       var usrMsgId:String? = null,
                       var crulDesc:String? = null
){
    /**
     * Returns true only for the exact string "1", so null, "0" or any other value counts as
     * unread.
     */
    fun haveRead():Boolean{
        return isReaded == "1"
    }
}
