/*
 * Response type binding NewPublicResp's type argument to WeChatTradeNotifyQueryRespBody.
 */
package com.alberix.huilaidian.merchant.apiservice.wx

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class WeChatTradeNotifyQueryResp : NewPublicResp<WeChatTradeNotifyQueryRespBody>()
