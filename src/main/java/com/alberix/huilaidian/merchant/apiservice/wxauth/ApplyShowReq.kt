/*
 * Request type whose payload is ApplyShowReqParam, holding a position string.
 */
package com.alberix.huilaidian.merchant.apiservice.wxauth

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class ApplyShowReq : NewPublicReq<ApplyShowReqParam>()
