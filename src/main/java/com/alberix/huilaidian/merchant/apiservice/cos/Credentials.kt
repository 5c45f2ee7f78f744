/*
 * Temporary key pair and session token carried inside CosSecretRspBody.
 */
package com.alberix.huilaidian.merchant.apiservice.cos

class Credentials {
    var tmpSecretId: String? = null
    var tmpSecretKey: String? = null
    var sessionToken: String? = null
}
