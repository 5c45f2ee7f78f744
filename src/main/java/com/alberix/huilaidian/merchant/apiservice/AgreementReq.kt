/*
 * Request envelope that carries AgreementReqParams through the shared NewPublicReq wrapper.
 */
package com.alberix.huilaidian.merchant.apiservice

class AgreementReq : NewPublicReq<AgreementReqParams>()
