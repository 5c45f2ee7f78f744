/*
 * Request type whose generic parameter is MerchantTradeSumReqParam, the summary query fields.
 */
package com.alberix.huilaidian.merchant.apiservice.transflow

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class MerchantTradeSumReq : NewPublicReq<MerchantTradeSumReqParam>()
