package com.alberix.huilaidian.merchant.apiservice.transflow

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

/**
 * 交易统计 返回参数
 */
class TradeSummaryResp : NewPublicResp<TradeSummaryBody?>()
