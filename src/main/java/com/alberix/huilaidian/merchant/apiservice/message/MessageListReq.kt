/*
 * Request wrapper that binds the shared generic request type to message-list parameters.
 */
package com.alberix.huilaidian.merchant.apiservice.message

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class MessageListReq: NewPublicReq<MessageListReqParam>(){
}
