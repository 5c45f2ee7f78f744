package com.alberix.huilaidian.merchant.apiservice.transflow

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

/**
 * 交易查询入参
 */
class TradeStatusReq : NewPublicReq<TradeStatusParams>()
