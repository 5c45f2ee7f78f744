package com.alberix.huilaidian.merchant.apiservice.d0settle

/**
* @className SettleSingleFlowBody
*/
data class SettleSingleFlowBody(
    var respCode: String? = "",
    var respMsg: String? = "",
    var settleAmt: String? = "",
    var realAmt: String? = "",
    var cashNo: String? = "",
    var cardNo: String? = "",
    var bankName: String? = "",
    var charAmt: String? = "",
    var status: String? = "",
    var settleType: String? = "",
    var mercNo: String? = "",
    var mercName: String? = "",
    var settleTime: String? = "",
    var arriveTime: String? = "",
    var realTime: String? = "",
    var settleDate: String? = ""
)
