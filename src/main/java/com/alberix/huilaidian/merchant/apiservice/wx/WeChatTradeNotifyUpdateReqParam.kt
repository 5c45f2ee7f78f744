/*
 * Update parameters: master switch and time window, plus a merchant number mercNo paired with its
 * own switch mercNotifyOnOff; fields left unset stay null.
 */
package com.alberix.huilaidian.merchant.apiservice.wx

import com.alberix.huilaidian.merchant.apiservice.annotation.SwitchAnnotation

data class WeChatTradeNotifyUpdateReqParam(
        @SwitchAnnotation
        var notifyOnOff: String? = null,
        var notifyBeginTime: String? = null,
        var notifyEndTime: String? = null,
        var mercNo: String? = null,
        @SwitchAnnotation
        var mercNotifyOnOff: String? = null

)
