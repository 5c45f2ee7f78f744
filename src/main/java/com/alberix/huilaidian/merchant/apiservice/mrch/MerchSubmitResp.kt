/*
 * Declares the submission reply as a NewPublicResp whose body is MerchSubmitRespBody.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class MerchSubmitResp : NewPublicResp<MerchSubmitRespBody>()
