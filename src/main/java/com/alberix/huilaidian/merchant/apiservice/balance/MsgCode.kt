/*
 * SMS code request body with a phone number and a type that stays "1" unless it is set.
 */
package com.alberix.huilaidian.merchant.apiservice.balance

class MsgCode {
    /**
     * 需要发送短信的手机号
     */
    var phoneNo: String? = null
    /**
     * 验证码种类 1-提现短信验证码
     */
    var msgType: String = "1"

}
