/*
 * Update response is typed by the query body class, so both share one settings shape.
 */
package com.alberix.huilaidian.merchant.apiservice.wx

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class WeChatTradeNotifyUpdateResp : NewPublicResp<WeChatTradeNotifyQueryRespBody>()
