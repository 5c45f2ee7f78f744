/*
 * Relative endpoint path string for changing WeChat trade notification settings.
 */
package com.alberix.huilaidian.merchant.apiservice.wx

const val WE_CHAT_TRADE_NOTIFY_UPDATE = "wxTradeNotify/update"//微信交易通知信息修改
