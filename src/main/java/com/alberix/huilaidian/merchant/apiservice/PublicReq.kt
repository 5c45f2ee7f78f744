/*
 * Request envelope for the older API, adding snake_case names alongside the inherited fields.
 */
package com.alberix.huilaidian.merchant.apiservice

import com.google.gson.annotations.SerializedName

/**
 * Inherited userNo maps to key usrNo while usrNo here maps to usr_no, so both keys exist and each
 * is set separately.
 */
open class PublicReq : NewPublicReq<Any>() {

    /**编码格式*/
    var characterSet: String? = null

    /**操作系统，默认 0*/
    var opSys: String = "0"

    /**用户号*/
    @SerializedName("usr_no")
    var usrNo: String? = null

    /**用户token*/
    @SerializedName("token_id")
    var tokenIdOld: String? = null

    /**设备编号*/
    @SerializedName("device_id")
    var deviceIdOld: String? = null

    /**系统渠道*/
    @SerializedName("sys_cnl")
    var sysCnl: String? = null

    /**contentType*/
    @SerializedName("contentTyp")
    var contentType: String? = null

}
