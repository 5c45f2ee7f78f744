/*
 * Declares the unbind reply as a NewPublicResp typed with the empty MerchantUnBindRespBody.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class MerchantUnBindResp : NewPublicResp<MerchantUnBindRespBody>()
