/*
 * Trade-type response: a NewPublicResp whose body is TradeTypeRespBody.
 */
package com.alberix.huilaidian.merchant.apiservice.balance

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class TradeTypeResp : NewPublicResp<TradeTypeRespBody>()
