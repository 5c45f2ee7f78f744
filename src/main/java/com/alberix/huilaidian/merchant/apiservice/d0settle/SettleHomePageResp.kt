package com.alberix.huilaidian.merchant.apiservice.d0settle

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

//结算中心实体
class SettleHomePageResp : NewPublicResp<SettleHomePageBody>()
