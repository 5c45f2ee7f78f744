/*
 * Request envelope carrying SecretKeyReqParam as its parameter.
 */
package com.alberix.huilaidian.merchant.apiservice

class SecretKeyReq : NewPublicReq<SecretKeyReqParam>()
