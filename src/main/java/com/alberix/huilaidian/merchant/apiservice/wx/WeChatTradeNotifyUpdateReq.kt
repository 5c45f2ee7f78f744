/*
 * Request type for the notification update, typed by WeChatTradeNotifyUpdateReqParam.
 */
package com.alberix.huilaidian.merchant.apiservice.wx

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class WeChatTradeNotifyUpdateReq : NewPublicReq<WeChatTradeNotifyUpdateReqParam>()
