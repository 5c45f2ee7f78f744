/*
 * Response envelope whose body is parsed into AgreementRespParams through NewPublicResp.
 */
package com.alberix.huilaidian.merchant.apiservice

class AgreementResp : NewPublicResp<AgreementRespParams>()
