package com.alberix.huilaidian.merchant.apiservice.balance

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

/**
 * 增值服务账户余额（钱包）
 */
class BalanceReq : NewPublicReq<Any>()
