package com.alberix.huilaidian.merchant.apiservice

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * 公共请求类(新)
 */
open class NewPublicReq<T> {

    /**用户号码*/
    @SerializedName("usrNo")
    var userNo: String? = null

    //reqBody  请求根据业务不同请求参数发生变化而变化
    @Expose(serialize = false)
    var reqBody: T? = null

    /**详情请求*/
    var reqDetail: String? = null

    /**签名方式*/
    var signType: String? = null

    /**签名*/
    var signValue: String? = null

    /**token*/
    var tokenId: String? = null

    /**设备编号*/
    var deviceId: String? = null

    /**设备类型，默认 0 */
    var deviceType = "0"

    //IP地址
    var ipAddress: String? = null

    //版本号
    var version: String? = null

    /**接口版本**/
    var apiVersion: String? = "1.3"

}
