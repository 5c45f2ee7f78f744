/*
 * SMS code reply body; msgStatus holds a MsgStatus value string such as "1" or "0", and respMsg
 * carries text alongside it.
 */
package com.alberix.huilaidian.merchant.apiservice.balance

class MsgCodeBody {
    /**
     * 响应码
     */
    var respCode: String? = null
    /**
     * 短信状态
     * @see MsgStatus
     */
    var msgStatus: String? = null
    /**
     * 描述信息，如果验证码发送失败，这里填写失败信息
     */
    var respMsg: String? = null
}
