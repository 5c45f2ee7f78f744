/*
 * Data class holding the requested secretType, null unless set.
 */
package com.alberix.huilaidian.merchant.apiservice

data class SecretKeyReqParam(var secretType: String? = null)
