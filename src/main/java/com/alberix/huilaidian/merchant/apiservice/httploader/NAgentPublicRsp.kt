/*
 * Common response wrapper whose respCode decides the outcome: "0000" or "3300" count as success,
 * and "1101" counts as a signature error.
 */
package com.alberix.huilaidian.merchant.apiservice.httploader

/**
 * 公共响应体
 */
abstract  class NAgentPublicRsp<T>
{
    var respCode:String = ""
    var respMsg:String?=null
    var respDetail:T ?=null
    var signType:String?=null
    var signValue:String?=null
    var timestamp:String?=null
    fun isSignError(): Boolean = "1101" == respCode
    fun isSuccess():Boolean = "0000" == respCode || "3300"==respCode
}
