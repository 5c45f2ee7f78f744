package com.alberix.huilaidian.merchant.apiservice.transflow

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

/**
 * 交易退款 入参
 */
class TransRefundReq : NewPublicReq<TransRefundParams>()
