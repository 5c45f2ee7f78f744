package com.alberix.huilaidian.merchant.apiservice.balance

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

/**
 * 增值服务信息
 */
class BalanceUserInfoReq : NewPublicReq<Any>()
