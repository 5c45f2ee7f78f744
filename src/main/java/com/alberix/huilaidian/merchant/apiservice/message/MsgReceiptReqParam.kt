/*
 * Parameters for a single receipt, naming one message by ID along with merchant and user IDs.
 */
package com.alberix.huilaidian.merchant.apiservice.message

class MsgReceiptReqParam {
    var mercId:String? = null
    var userId:String? = null
    var usrMsgId:String? = null
}
