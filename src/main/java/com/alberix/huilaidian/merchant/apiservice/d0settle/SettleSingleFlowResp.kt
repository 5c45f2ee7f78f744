package com.alberix.huilaidian.merchant.apiservice.d0settle

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

/**
* @className SettleSingleFlowResp
*/
class SettleSingleFlowResp : NewPublicResp<SettleSingleFlowBody>()
