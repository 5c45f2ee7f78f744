package com.alberix.huilaidian.merchant.apiservice.d0settle

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

//提现
class SettleCashResp : NewPublicResp<SettleCashBody>()
