package com.alberix.huilaidian.merchant.apiservice.transflow

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

//交易列表接口
class TradeListReq:NewPublicReq<TradeListParams>()
