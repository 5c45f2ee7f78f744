/*
 * Trade-type request: a NewPublicReq whose parameters are TradeTypeReqParams.
 */
package com.alberix.huilaidian.merchant.apiservice.balance

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class TradeTypeReq : NewPublicReq<TradeTypeReqParams>()
