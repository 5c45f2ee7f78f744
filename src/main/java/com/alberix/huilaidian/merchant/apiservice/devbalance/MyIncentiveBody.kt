package com.alberix.huilaidian.merchant.apiservice.devbalance

/**
 * 我的激励
 */
data class MyIncentiveBody(
     var totalNum: Int=0,
    /**
     * 可提现金额（>激励金）
     */
     var accruingAmt: String?=null,

    /**
     * 激励记录
     */
     var incentiveList: List<IncentiveObj>? =null,

    /**
     *该字段为区间金额数据，一级展示时，展示在“待入账金额”右边
     */
     var currentAmt: String? =null
)
