/*
 * Request wrapper that binds the shared generic request type to single-message receipt parameters.
 */
package com.alberix.huilaidian.merchant.apiservice.message

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class MsgReceiptReq:NewPublicReq<MsgReceiptReqParam>(){
}
