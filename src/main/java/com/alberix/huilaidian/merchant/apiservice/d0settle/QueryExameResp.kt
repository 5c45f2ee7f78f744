/*
 * Resolves the result code and message of a NewPublicResp carrying QueryExameBody, preferring the
 * body's respCode and respMsg once retCode reports success.
 */
package com.alberix.huilaidian.merchant.apiservice.d0settle

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

/*
* 查询是否需要人脸识别,返回结算方式
* */
class QueryExameResp : NewPublicResp<QueryExameBody>() {
    /*
     *  60001  需要人脸
     * */
    override fun code(): String {
        // A null or unsuccessful retCode skips the body and returns retCode itself, with null
        // becoming an empty string.
        if (retCode != null && retCode!!.codeSuccess()) {
            if (respBody?.respCode.isNullOrEmpty().not()) {
                // 查到内容
                return respBody?.respCode ?: ""
            }
        } else {
            // 查不到内容
            return retCode ?: ""
        }
        // A successful retCode with an empty respCode yields an empty string, which isRequestFace
        // treats as false.
        return ""
    }

    // 是否需要人脸认证
    fun isRequestFace(): Boolean {
        return code() == "60001"
    }

    override fun message(): String {
        if (retCode != null && retCode!!.codeSuccess()) {
            if (respBody?.respMsg.isNullOrEmpty().not()) {
                // 查到内容
                return respBody?.respMsg ?: ""
            }
        } else {
            // 查不到内容
            return retMsg ?: ""
        }
        return ""
    }
}
