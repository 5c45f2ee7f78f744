package com.alberix.huilaidian.merchant.apiservice.devbalance

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

/**
 * 激励政策：奖励详情
 */
class IncentiveDetailReq : NewPublicReq<IncentiveDetailParams>()
