package com.alberix.huilaidian.merchant.apiservice.wx

/**
 * 微信交易通知信息查询
 */
class WeChatTradeNotifyQueryReqParam
