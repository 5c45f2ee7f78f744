package com.alberix.huilaidian.merchant.apiservice.balance

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

/**
 * 提现最大额请求
 */
class CashLimitReq : NewPublicReq<CashLimitReqBody>()
