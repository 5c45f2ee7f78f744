package com.alberix.huilaidian.merchant.apiservice.transflow

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

/**
 * 交易退款 返回参数
 */
class TransRefundResp : NewPublicResp<Any>()
