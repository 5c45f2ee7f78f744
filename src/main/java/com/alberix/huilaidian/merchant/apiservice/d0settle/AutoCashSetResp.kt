package com.alberix.huilaidian.merchant.apiservice.d0settle

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

/**
 * 自动提现设置返回体
 */
class AutoCashSetResp : NewPublicResp<AutoCashSetBody>()
