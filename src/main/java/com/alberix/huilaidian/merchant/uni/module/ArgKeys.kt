/*
 * Holds the key strings that name argument values, such as url, title and mercNo.
 */
package com.alberix.huilaidian.merchant.uni.module

object ArgKeys {
    const val ACTION = "action"
    const val URL = "url"
    const val TITLE = "title"
    const val MercNo = "mercNo"
    const val TRADE_WATER_ID = "tradeWaterId"
    const val CHANNEL_WATER_ID = "channelWaterId"
    const val TipStr = "tipStr"
}
