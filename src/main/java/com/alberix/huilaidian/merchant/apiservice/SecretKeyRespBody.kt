/*
 * Holds the secretKey string from the response body, nullable.
 */
package com.alberix.huilaidian.merchant.apiservice

data class SecretKeyRespBody(
        var secretKey: String? = null
)
