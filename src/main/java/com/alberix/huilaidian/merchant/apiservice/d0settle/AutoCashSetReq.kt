package com.alberix.huilaidian.merchant.apiservice.d0settle

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

/**
 * 自动提现请求实体类
 */
class AutoCashSetReq : NewPublicReq<AutoCashSetParams>()
