package com.alberix.huilaidian.merchant.apiservice.d0settle

// 查询账户余额
data class SettleBalanceBody(
        var curBalance: String? = "",
        var mercNo: String? = "",
        var mercName: String? = "",
        var bankName: String? = "",
        var cardNo: String? = "",
        var availBalance: String? = ""
)
