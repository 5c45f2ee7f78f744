/*
 * Typed response for the mini-program version request, carrying an AppletsRespList payload.
 */
package com.alberix.huilaidian.merchant.apiservice.appupdate

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class AppletsResp : NewPublicResp<AppletsRespList>()
