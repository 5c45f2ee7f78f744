package com.alberix.huilaidian.merchant.apiservice.d0settle

/**
 * Body of the face-check query. Every field is nullable but defaults to an empty string.
 */
data class QueryExameBody(
        /** 返回码 */
        var respCode: String? = "",

        /** 返回信息 */
        var respMsg: String? = "",

        /**结算方式(1:T0 日结 2:T1 工作日 3:T1 自然日) */
        var settleType: String? = "",

        /**结算名称 */
        var settleName: String? = "",

        /**商户是否人脸  Y:已经认证 N:未认证 */
        var mercFlag: String? = "",

        /**交易信息是否人脸  Y:已经认证 N:未认证  */
        var tranFlag: String? = "",

        var faceStatus: String? = ""
)
