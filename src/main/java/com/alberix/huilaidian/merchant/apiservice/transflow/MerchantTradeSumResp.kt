/*
 * Response type for the merchant trade summary, typed with MerchantTradeSumRespParam.
 */
package com.alberix.huilaidian.merchant.apiservice.transflow

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class MerchantTradeSumResp : NewPublicResp<MerchantTradeSumRespParam>()
