/*
 * Common response envelope with status codes, messages, a token and a typed respBody. Status
 * checks all go through code(), which maps a null retCode to empty, so each is a plain string
 * comparison.
 */
package com.alberix.huilaidian.merchant.apiservice

import java.lang.reflect.ParameterizedType

/**
 * 公共返回(新)
 */
open class NewPublicResp<T> {

    /**返回状态码*/
    var retCode: String? = null

    /**返回信息*/
    var retMsg: String? = null

    // 返回详情
    var respDetail: String? = null

    /**返回时间*/
    var timstamp: String? = null

    /**返回状态*/
    var status: String? = null

    /**底层错误信息*/
    var error: String? = null

    /**版本号*/
    var version: String? = null

    /**用户ID*/
    var userId: String? = null

    /**用户token*/
    var tokenId: String? = null

    /**他代表 返回数据的内容 根据需要继承该类,需要有泛型*/
    @JvmField var respBody: T? = null

    /**返回消息*/
    var message: String? = null

    /**权限是否变更*/
    open fun authorityChange() = "SRM302" == code()

    /**判断是否成功*/
    open fun isSuccess() = code().codeSuccess()

    /**
     * Exact match only: "000000" succeeds, while "0" or an empty code does not.
     */
    protected fun String.codeSuccess() = "000000" == this

    open fun code(): String {
        return retCode ?: ""
    }

    // 优先返回 retMsg，为空时返回 message
    open fun message(): String {
        // Example: retMsg "" and message "ok" gives "ok"; both null gives "".
        return if (!retMsg.isNullOrEmpty()) {
            retMsg ?: ""
        } else if (message.isNullOrEmpty()) {
            ""
        } else {
            message ?: ""
        }
    }

    open fun tokenId() = tokenId ?: ""

    //离线返回码
    open fun offline() = "STM998" == code() || "200015" == code() || "100001" == code()

    fun getRespBody(): T? {
        return respBody
    }

    @Suppress("UNCHECKED_CAST")
    fun setRespBody(body: Any) {
        respBody = body as T
    }

    /**
     * Reads T from the direct superclass: OcrInfoResp gives OcrInfoBody; on a plain NewPublicResp
     * the ParameterizedType cast throws.
     */
    fun getBodyClass(): Class<*> =
            ((javaClass.genericSuperclass) as ParameterizedType).actualTypeArguments[0] as Class<*>
}
