package com.alberix.huilaidian.merchant.apiservice.transflow

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

//交易明细接口
class TradeDetailReq : NewPublicReq<TradeDetailParams>()
