/*
 * Relative endpoint path string for querying WeChat trade notification settings.
 */
package com.alberix.huilaidian.merchant.apiservice.wx

const val WE_CHAT_TRADE_NOTIFY_QUERY = "wxTradeNotify/query"//微信交易通知信息查询
