package com.alberix.huilaidian.merchant.apiservice.d0settle

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

/**
* @className SettleSingleFlowReq
*/
class SettleSingleFlowReq : NewPublicReq<SettleSingleFlowParams>()
