/*
 * Settlement-mode switch response that reads code and message from the body when the outer retCode
 * counts as success, else from the outer fields.
 */
package com.alberix.huilaidian.merchant.apiservice.d0settle

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class ModifySettleResp : NewPublicResp<ModifySettleBody>(){

    override fun code(): String {
        // A null retCode gives an empty code, so d0face() is false.
        return when{
            retCode!=null && retCode!!.codeSuccess() -> getRespBody()?.respCode?:""
            else->retCode?:""
        }
    }

    /**
     * 60001 表示需要先完成D0刷脸
     */
    fun d0face():Boolean{
        return "60001"==code()
    }

    override fun message(): String {
        return when{
            retCode!=null && retCode!!.codeSuccess() -> getRespBody()?.respMsg?:""
            else->retMsg?:""
        }
    }
}
