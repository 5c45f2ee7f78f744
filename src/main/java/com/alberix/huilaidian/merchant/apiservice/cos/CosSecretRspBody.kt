/*
 * Holds the bucket, region, time window and temporary keys for an upload, in mutable nullable
 * fields.
 */
package com.alberix.huilaidian.merchant.apiservice.cos

class CosSecretRspBody {
    var bucketName: String? = null
    var region: String? = null
    var credentials: Credentials? = null
    var startTime: Long = 0
    var expiredTime: Long = 0
    var expiration: String? = null
    var requestId: String? = null
    /**
     * Null, or any value other than "1", makes isNewPlatform false.
     */
    var platformType: String? = null

    /**
     * 平台类型为 1 时是新平台
     */
    val isNewPlatform: Boolean
        get() = "1" == platformType
}
