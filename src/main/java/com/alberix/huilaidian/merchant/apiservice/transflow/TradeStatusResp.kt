/*
 * Picks the message for a trade query result from either the common response envelope or the
 * returned trade detail.
 */
package com.alberix.huilaidian.merchant.apiservice.transflow

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp
import com.alberix.huilaidian.merchant.apiservice.beans.TradeDetail

/**
 * 交易查询 返回参数
 */
class TradeStatusResp : NewPublicResp<TradeDetail>() {
    override fun message(): String {
        //请求未成功时使用公共返回参数的message, respBody交易未成功时使用respBody中的transMsg, 否则返回空串
        val respBody = respBody
        return if (!isSuccess()) {
            super.message()
        } else if (isSuccess() && respBody != null && respBody.isSuccess()) {
            ""
        } else {
            // Also reached when respBody is null, which yields an empty string.
            respBody?.transMsg ?: ""
        }
    }

}
