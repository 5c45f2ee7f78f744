/*
 * Pairs each registration state with a string code and description; REGISTER uses "0", UN_REGISTER
 * uses "1".
 */
package com.alberix.huilaidian.merchant.apiservice.home

enum class AppRegisterStatus(val code:String,val desc:String) {
    REGISTER("0","注册|存在未支付"),
    UN_REGISTER("1","未注册"),
}
