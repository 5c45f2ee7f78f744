/*
 * Declares the bind reply as a NewPublicResp typed with the empty MerchantBindRespBody.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class MerchantBindResp : NewPublicResp<MerchantBindRespBody>()
