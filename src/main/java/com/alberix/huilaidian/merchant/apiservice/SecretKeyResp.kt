/*
 * Response envelope whose body decodes to SecretKeyRespBody.
 */
package com.alberix.huilaidian.merchant.apiservice

class SecretKeyResp : NewPublicResp<SecretKeyRespBody>()
