/*
 * Request type whose payload is ApplymentResultReqParam holding mrchNo.
 */
package com.alberix.huilaidian.merchant.apiservice.wxauth

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class ApplymentResultReq : NewPublicReq<ApplymentResultReqParam>()
