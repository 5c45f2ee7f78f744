/*
 * Request type for the notification query, typed by a parameter class without properties.
 */
package com.alberix.huilaidian.merchant.apiservice.wx

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class WeChatTradeNotifyQueryReq : NewPublicReq<WeChatTradeNotifyQueryReqParam>()
