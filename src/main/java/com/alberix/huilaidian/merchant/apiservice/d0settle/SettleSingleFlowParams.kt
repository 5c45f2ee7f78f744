package com.alberix.huilaidian.merchant.apiservice.d0settle

/**
* @className SettleSingleFlowParams
*/
data class SettleSingleFlowParams(var cashNo: String = "")
