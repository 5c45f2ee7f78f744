package com.alberix.huilaidian.merchant.apiservice.home

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

/**
 * 商户首页金额统计请求类.
 */
class HomeAmtReq : NewPublicReq<HomeAmt>()
