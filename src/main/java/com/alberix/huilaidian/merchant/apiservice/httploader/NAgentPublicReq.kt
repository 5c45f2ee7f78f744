package com.alberix.huilaidian.merchant.apiservice.httploader

/**
 * 公共请求体
 */

open class NAgentPublicReq<T>
{
    var clientId: String? = null //客户端号
    var clientType: String? = null //客户端类型
    var clientVersion: String? = null //客户端版本号
    var reqDetail: String? = null //请求数据
    var reqBody: T? = null  //请求业务参数
    var signValue: String? = null //签名值
    var signType: String = "02" //签名类型
    var platformCode: String? = "00" //平台编码
    /**
     * Set once at construction, so a reused instance keeps its first timestamp.
     */
    var timestamp: String? = getCurrentTime1() //请求时间，格式：yyyyMMddHHmmss
}
