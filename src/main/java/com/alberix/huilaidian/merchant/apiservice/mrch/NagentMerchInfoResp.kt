/*
 * Response wrapper whose generic payload is NagentMerchInfoRespBody.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class NagentMerchInfoResp: NewPublicResp<NagentMerchInfoRespBody>()
