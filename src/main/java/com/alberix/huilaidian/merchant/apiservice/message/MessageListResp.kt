/*
 * Response wrapper that binds the shared generic response type to the message-list body.
 */
package com.alberix.huilaidian.merchant.apiservice.message

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class MessageListResp:NewPublicResp<MessageListRespBody>(){
}
