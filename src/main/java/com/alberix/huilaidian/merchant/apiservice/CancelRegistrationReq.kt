/*
 * Request envelope that carries CancelRegistrationReqParam through the shared NewPublicReq
 * wrapper.
 */
package com.alberix.huilaidian.merchant.apiservice

class CancelRegistrationReq : NewPublicReq<CancelRegistrationReqParam>()
