/*
 * Payload shared by the notification query and update responses: a master switch, a begin and end
 * time, and per-merchant entries read from the JSON key mercDetails, all nullable.
 */
package com.alberix.huilaidian.merchant.apiservice.wx

import com.google.gson.annotations.SerializedName
import com.alberix.huilaidian.merchant.apiservice.annotation.SwitchAnnotation
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo

data class WeChatTradeNotifyQueryRespBody(
        // 通知总开关
        @SwitchAnnotation
        var notifyOnOff: String? = null,
        var notifyBeginTime: String? = null,
        var notifyEndTime: String? = null,
        // 微信交易通知细粒度信息
        @SerializedName("mercDetails")
        var merchList: List<MrchInfo>? = null
)
