package com.alberix.huilaidian.merchant.apiservice.message

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

/**
 * 消息中心批量签收 API
 */
class MsgBatchReceiptReq: NewPublicReq<MsgBatchReceiptReqParam>(){
}
