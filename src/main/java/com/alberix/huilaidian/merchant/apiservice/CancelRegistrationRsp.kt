/*
 * Response envelope typed Any, so its body has no fixed shape.
 */
package com.alberix.huilaidian.merchant.apiservice

class CancelRegistrationRsp : NewPublicResp<Any>()
